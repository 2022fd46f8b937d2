/*
 * Answers those lookups with one SQL query per call against the asset database, building model
 * objects from each cursor row through column-name getters. With no rows, the flag is false and
 * the summary list is empty, and a null cursor gives an empty other-info map.
 */
package lorralio.com.nvestlibrary.generatePdf.viewmodels

import lorralio.com.nvestlibrary.generatePdf.models.ProductOtherInfo
import lorralio.com.nvestlibrary.models.OutputSummary
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.lorralioWebModel.BiRow
import lorralio.com.nvestlibrary.lorralioWebModel.DisplayType
import lorralio.com.nvestlibrary.nvestcheck.CursorUtils

import org.lorralio.extension.getBoolean
import org.lorralio.extension.getInt
import org.lorralio.extension.getStringOrNull

class OutputFormatRepositoryImpl(private val database: LorralioAssetDatabaseAccess) : OutputFormatRepository {
    /**
     * Only the first row's IsFromOutputText is read, so extra config rows for the same product are
     * ignored.
     */
    override fun isUsingDynamicOutputSummary(productId: Int): Boolean {
        val query = "select IsFromOutputText from OutputSummaryConfig where ProductId = $productId"
        val cursor = database.ExecuteQuery(query)
        if (cursor != null && cursor.count>0) {
            // A new cursor sits before its first row, so it must be moved there before reading;
            // use then closes the cursor.
            cursor.moveToFirst()
            return cursor.use { it.getBoolean(0) }
        }
        return false
    }

    override fun getOutputSummary(productId: Int): List<OutputSummary> {
        val outPutSummaryList  = mutableListOf<OutputSummary>()
        // Ordering by Section keeps the rows of one section next to each other in the returned
        // list.
        val query = "select * from OutputSummary where ProductId = $productId order by Section"
        val cursor = database.ExecuteQuery(query)

        if (cursor != null && cursor.count>0) {
            cursor.moveToFirst()
            // A do-while fits because moveToFirst has already placed the cursor on a row, and
            // moveToNext returns false after the last row, ending the loop.
            do {
                val outputSummary = OutputSummary().apply {
                    id = cursor.getInt("Id")
                    this.productId = cursor.getInt("ProductId")
                    outputKeywordName = cursor.getStringOrNull("OutputKeywordName")
                    outputKeyword = cursor.getStringOrNull("OutputKeyword")
                    biRow = BiRow.getOrNull(cursor.getStringOrNull("BI_Row"))
                    isDisplay = cursor.getBoolean("Display")
                    displayType = DisplayType.getOrNull(cursor.getStringOrNull("DisplayType"))
                    section = cursor.getStringOrNull("Section")
                    optionId = cursor.getStringOrNull("OptionId")
                    sectionHeading = cursor.getStringOrNull("SectionHeading")
                }
                outPutSummaryList.add(outputSummary)
            }while (cursor.moveToNext())
        }
        // Closing happens after the loop because every row is read from this same cursor.
        cursor?.close()
        return outPutSummaryList
    }

    override fun getProductOtherInfo(productId: Int): MutableMap<String, ProductOtherInfo> {
        val productOtherInfoList  = mutableMapOf<String,ProductOtherInfo>()
        val query = "Select KeyField, ValueField, IsDisplay from ProductOtherInfo where ProductId = $productId"
        val cursor = database.ExecuteQuery(query)

        // With a null cursor the loop is skipped and an empty map is returned.
        if(cursor!=null) {
            CursorUtils.iterate(cursor)
                .forEach { cursor ->  
                    val productOtherInfo = ProductOtherInfo().apply {
                        keyField = cursor.getStringOrNull("KeyField")
                        valueField= cursor.getStringOrNull("ValueField")
                        setIsDisplay(cursor.getStringOrNull("IsDisplay"))
                    }
                    // Map put means a later row with the same KeyField replaces the earlier one,
                    // so each key keeps only its last row.
                    productOtherInfoList.put(productOtherInfo.keyField,productOtherInfo)
            }
        }
        return productOtherInfoList
    }

}
