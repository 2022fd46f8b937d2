/*
 * Implements the quotation helper steps on top of the asset database and the shared key-value
 * store. Callers get the agent id, ask whether a table is empty and fetch the stored highest id,
 * then pass all three into the matching generate method. That method reads the last row's id and
 * increments its numeric counter. Input parameters are packed into a JSON array of Key/Value
 * pairs. The save methods build an INSERT statement from a column list and a value list that must
 * stay in the same order.
 */
package lorralio.com.nvestlibrary.quotation

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Random
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import org.lorralio.extension.dbValue
import org.lorralio.extension.isNullOrEmpty

class QuotationHelperImpl(val database: LorralioAssetDatabaseAccess) : QuotationRepository.QuotationHelper {

    /**
     * Each map entry becomes {"Key": key, "Value": v}. A value that parses as a JSON object is
     * nested as that object; anything else, including numbers or invalid JSON, fails asJsonObject
     * and is stored as a JSON string. So "30" yields "Value":"30" while "{\"a\":1}" yields
     * "Value":{"a":1}, and an empty map gives "[]".
     */
    override fun getInputJson(inputParam: Map<String, String>): String {
        val entries = inputParam.entries
        val jsonArray = JsonArray()

        val gson = Gson()
        for ((key, rawValue) in entries) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("Key", key)
            val value = try {
                JsonParser.parseString(rawValue).asJsonObject
            } catch (err: Exception) {
                gson.toJsonTree(rawValue)
            }
            jsonObject.add("Value", value)

            jsonArray.add(jsonObject)
        }
        return jsonArray.toString()
    }

    override fun getOutputJson(bi: Map<Int, Map<String, String>>): String? {
        return null
    }

    override fun getAgentId(): String {
        // A missing store value falls back to "0".
        return CommonMethod.getDataFromKeyValueStore("@AGENTID").value ?: "0"
    }

    override fun isParentQuotationTableEmpty(): Boolean {
        val cursor = database.ExecuteQuery("select count(*) from ParentQuotation")
        // use closes the cursor once the count is read; the result is true only when the count is
        // zero.
        return cursor!!.use { it.getInt(0) } == 0
    }

    override fun getHighestParentQuotationId(): String? = CommonMethod.getDataFromKeyValueStore("@HIGHEST_COMBINED_QUOTATION_ID").value

    override fun generateParentQuotationId(agentId: String, isParentQuotationEmpty: Boolean, highestParentQuotationId: String?): String {
        // The first id is used only when the table has no rows and no highest id is stored: agent
        // "12345" gives "Q12345000001".
        return if (isParentQuotationEmpty && (highestParentQuotationId.isNullOrEmpty() && highestParentQuotationId.isNullOrBlank())) {
            "Q${agentId}000001"
        } else {
            // This index skips the "Q" and the agent id to reach the counter, and also sets the
            // padding width. With agent "12345" the index is 6, so last id "Q12345000007" yields
            // 7, then 8, padded with five zeros to "Q12345000008".
            val agentIdIndex = agentId.length + 1
            val cursor = database.ExecuteQuery("Select CustomID from ParentQuotation where id = (Select MAX(Id) from ParentQuotation)")
            val nextParentQuotationId = if (!cursor.isNullOrEmpty() && cursor.moveToFirst()) {
                val lastParentQuotationId = cursor.use { it.getString(0) }
                lastParentQuotationId.substring(agentIdIndex).toInt()
            } else {
                // When no row can be read, the stored highest id supplies the counter instead.
                highestParentQuotationId?.substring(agentIdIndex)?.toInt()!!
            } + 1
            val nextParentQuotationIdString = nextParentQuotationId.toString()
            val zeroPadded = String(CharArray(agentIdIndex - nextParentQuotationIdString.length)).replace(Char(0), '0')

            "Q$agentId$zeroPadded$nextParentQuotationId"
        }
    }

    override fun saveParentQuotation(parentQuotation: ParentQuotation): Boolean {
        val insertQueryParams = listOf(
                "CustomID",
                "AddedDate",
                Quotation.INPUT_JSON
        )
        val insertQueryValues = listOf(
                parentQuotation.parentQuotationId.dbValue(),
                parentQuotation.addedDate.dbValue(),
                parentQuotation.inputJson.dbValue()
        )
        // The two lists are joined in parallel, so each column must stay at the same position as
        // its value.
        val insertQuery = "Insert into ParentQuotation(${insertQueryParams.joinToString()}) Values(${insertQueryValues.joinToString()})"
        CommonMethod.log(TAG, insertQuery)
        return database.ExecuteQuotationStatement(insertQuery)
    }

    override fun isQuotationTableEmpty(): Boolean {
        val cursor = database.ExecuteQuery("select count(*) from Quotation")
        return cursor!!.use { it.getInt(0) } == 0
    }

    override fun getHighestQuotationId(): String? = CommonMethod.getDataFromKeyValueStore("@HIGHEST_QUOTATION_ID").value

    override fun generateQuotationId(agentId: String, isQuotationEmpty: Boolean, highestQuotationId: String?): String {
        // random 15-digit prefix
        val randomPrefix = (100000000000000L + Random().nextDouble() * 900000000000000L).toLong()
        // A new prefix is drawn on each call, so only the agent id and the counter carry over from
        // the last id. The empty case gives prefix + agent id + "000001".
        return if (isQuotationEmpty && (highestQuotationId.isNullOrEmpty() && highestQuotationId.isNullOrBlank())) {
            "$randomPrefix${agentId}000001"
        } else {
            // highestQuotationId is needed only when Quotation has no row to read the last id
            // from. Ids longer than 20 characters are taken to carry the 15-digit prefix.
            val agentIdIndex = agentId.length + if ((highestQuotationId?.length ?: 0) > 20) {
                15
            } else {
                0
            }
            val cursor = database.ExecuteQuery("Select QuotationId from Quotation where id = (Select MAX(Id) from Quotation)")
            // The latest row's own length decides whether 15 prefix digits are skipped. For
            // example, with agent "12345" and a last id of 15 prefix digits + "12345000041" (26
            // chars), substring(20) gives "000041", so 41 becomes 42.
            val nextQuotationId = if (!cursor.isNullOrEmpty() && cursor.moveToFirst()) {
                val lastQuotationId = cursor.use { it.getString(0) }!!
                lastQuotationId.substring(if (lastQuotationId.length > 20) {
                    15 + agentId.length
                } else {
                    agentIdIndex
                }).toInt()
            } else {
                highestQuotationId!!.substring(agentIdIndex).toInt()
            } + 1
            val nextQuotationIdString = nextQuotationId.toString()
            // The counter is padded to six digits and a longer counter is used as is, so 42
            // becomes "000042".
            val zeroPadded = if (AGENT_ID_LENGTH_IN_COMBO_QUOTATION_ID > nextQuotationIdString.length) {
                String(CharArray(AGENT_ID_LENGTH_IN_COMBO_QUOTATION_ID - nextQuotationIdString.length)).replace(Char(0), '0') + nextQuotationId
            } else {
                nextQuotationIdString
            }

            "$randomPrefix$agentId$zeroPadded"
        }
    }

    override fun saveQuotation(quotation: Quotation): Boolean {
        val insertQueryParams = listOf(
                Quotation.COMPANY_QUOTATION_ID,
                Quotation.QUOTATION_ID,
                Quotation.COMBO_QUOTATION_ID,
                Quotation.SOLUTION_ID,
                "SolutionType",
                Quotation.PRODUCT_ID,
                Quotation.INPUT_JSON,
                Quotation.OUTPUT_JSON,
                Quotation.AGENT_ID,
                Quotation.RIDER_BI_TABLE

        )
        // solutionId and productId go into the statement in their plain string form, without
        // dbValue.
        val insertQueryValues = listOf(
                quotation.companyQuotationId.dbValue(),
                quotation.quotationId.dbValue(),
                quotation.parentQuotationId.dbValue(),
                quotation.solutionId,
                quotation.solutionType.dbValue(),
                quotation.productId,
                quotation.inputJson.dbValue(),
                quotation.outputJson.dbValue(),
                quotation.agentId.dbValue(),
                quotation.riderTableBi.dbValue()

        )
        val insertQuery = "Insert into Quotation(${insertQueryParams.joinToString()}) Values(${insertQueryValues.joinToString()})"
        CommonMethod.log(TAG, insertQuery)
        return database.ExecuteQuotationStatement(insertQuery)
    }

    /**
     * TAG labels the logged INSERT statements; AGENT_ID_LENGTH only feeds the six-digit counter
     * width used by generateQuotationId.
     */
    companion object {
        private val TAG = QuotationHelperImpl::class.java.simpleName
        private const val AGENT_ID_LENGTH = 5
        private const val AGENT_ID_LENGTH_IN_COMBO_QUOTATION_ID = AGENT_ID_LENGTH + 1
    }
}
