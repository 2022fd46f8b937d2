/*
 * Drives the BI generator of a started BiTool against the stub server. generateBi answers through
 * biResponse, or through syncResponse once too many quotations are unsynced, and syncQuotations
 * posts the unsynced rows and stamps them. The expected numbers follow from the default inputs,
 * whose @PR_PT of 10 and @PR_PPT of 5 shape the sum assured and the yearly table. Some tests
 * bypass BiTool and call the data provider, the fund validator and the input modifier directly.
 */
package org.lorralio

import android.content.Context
import android.net.ConnectivityManager
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.di.module.DatabaseModule
import lorralio.com.nvestlibrary.validateinformation.FundValidator
import lorralio.com.nvestlibrary.validateinformation.ProductBiOutput
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lorralio.bi.ProductBiGenerator
import org.lorralio.bi.modifier.InputModifier
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Server

/** generateBi and syncQuotations. */
@RunWith(RobolectricTestRunner::class)
class BiGeneratorTest {

    private val fixture = BiFixture()
    /**
     * Every test starts from a tool that has already reported ready, so generator calls never race
     * the start.
     */
    private val biTool = fixture.start().also { fixture.await("onBiToolReady") }

    @After
    fun tearDown() = fixture.stop(biTool)

    /**
     * Waits for the next biResponse not yet taken, so repeated calls each get their own answer.
     */
    private fun generate(inputs: Map<String, String>): JSONObject {
        biTool.getBiGenerator().generateBi(inputs)
        return JSONObject(fixture.await("biResponse") as String)
    }

    private fun sync(): JSONObject {
        biTool.getBiGenerator().syncQuotations()
        return JSONObject(fixture.await("syncResponse") as String)
    }

    @Test
    fun generateBiSavesEachQuotationWithATableFromItsInputs() {
        val first = generate(inputs(annualPremium = "50000", mode = "1"))
        val second = generate(inputs(annualPremium = "24000", mode = "4"))
        listOf(first, second).forEach {
            assertEquals("Success", it.getString("Status"))
            assertEquals("BI Generated Successfully", it.getString("Remarks"))
            assertEquals("1", fixture.quotation(it.getString("QuotationId"), "ProductId"))
        }
        assertNotEquals(first.getString("QuotationId"), second.getString("QuotationId"))
        val firstYear = first.getJSONObject("BITable").getJSONArray("0").getJSONObject(0)
        // Sum assured is ten times the annual premium: 10 × 50000.
        assertEquals("500000", firstYear.getString("SA"))
        assertEquals("52250", firstYear.getString("MODAL_PREM_TAX"))
        // With mode 4 and a premium of 24000 the first modal premium is 2100. Rows from index 5 on
        // are 0, matching @PR_PPT 5, and the table has 10 rows, matching @PR_PT 10.
        val monthly = second.getJSONObject("BITable").getJSONArray("0")
        assertEquals("2100", monthly.getJSONObject(0).getString("MODAL_PREM"))
        assertEquals("0", monthly.getJSONObject(5).getString("MODAL_PREM"))
        assertEquals(10, monthly.length())
    }

    @Test
    fun missingOrWrongInputsFailTheFrontendValidation() {
        // Both the missing key and the non-numeric premium are expected in one errors list.
        val response = generate(inputs(annualPremium = "a lot") - "@PR_PT")
        assertEquals("Frontend Validation Failed", response.getString("Remarks"))
        val errors = response.getJSONArray("Errors")
        assertEquals(setOf("@PR_PT", "@PR_ANNPREM"), (0 until errors.length()).map { errors.getJSONObject(it).getString("Key") }.toSet())
    }

    @Test
    fun tenUnsyncedQuotationsRequireASync() {
        // Ten generations fill the unsynced limit; the eleventh call is refused with a sync demand
        // instead of a BI.
        repeat(10) { generate(inputs(annualPremium = (10000 + it).toString())) }
        biTool.getBiGenerator().generateBi(inputs())
        assertEquals("Compulsory quotation sync is required", JSONObject(fixture.await("syncResponse") as String).getString("Remarks"))
        assertEquals(10, fixture.calls.count { it.first == "biResponse" })
    }

    @Test
    fun syncSendsTheUnsyncedQuotationsOnce() {
        val id = generate(inputs()).getString("QuotationId")
        assertEquals("Quotation Synced to the server", sync().getString("Remarks"))
        val stored = JSONArray(fixture.stored("SaveQuotation"))
        assertEquals(id, stored.getJSONObject(0).getString("QuotationId"))
        assertNotNull(fixture.quotation(id, "SyncDateTime"))

        // A second server start is used only to clear what the server has stored. The empty upload
        // on the second sync then shows that the first sync's stamps kept the row from being sent
        // again.
        val emptied = Server.start(0)   // start() empties the shared state
        emptied.stop(0)
        assertEquals("Quotation Synced to the server", sync().getString("Remarks"))
        assertEquals(0, JSONArray(fixture.stored("SaveQuotation")).length())
    }

    @Test
    fun syncFailsOfflineAndOnAServerError() {
        generate(inputs())
        val connectivity = fixture.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // With no active network, sync fails before any request. Restoring the network and making
        // the server fail gives the second failure remark.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("Check Internet connection", sync().getString("Remarks"))

        shadowOf(connectivity).setActiveNetworkInfo(network)
        Server.failing = true
        assertEquals("Quotation Sync failed", sync().getString("Remarks"))
        Server.failing = false
        // Neither failed attempt left anything stored on the server.
        assertEquals(0, JSONArray(fixture.stored("SaveQuotation")).length())
    }

    @Test
    fun aFrontEndResponseThatCannotBeBuiltIsAnsweredAsAFailure() {
        (biTool.getBiGenerator() as ProductBiGenerator).frontEndBiResponse(
            """{"Errors":[],"Validation":[],"BITable":"{\"Table\":[]}","InputParameters":"[]","riderTableBI":"[]","isUlip":false}"""
        )
        assertEquals("Error in BI Generation", JSONObject(fixture.await("biResponse", 2000) as String).getString("Remarks"))
    }

    @Test
    fun aUlipProductWithNoStrategyOrTableYetGivesItsErrorAndNotGenerated() {
        val dataProvider = DatabaseModule.getDataProvider()
        val ulip = dataProvider.getProduct(2)
        // Product 2 with only its id set yields one error, about the missing fund strategy id.
        val errors = FundValidator(dataProvider, ulip).validate(mutableMapOf("@PR_ID" to "2"))
        assertEquals(listOf("Fund Strategy id @FUNDSTRATEGYID not passed"), errors.values.toList())
        assertFalse(ProductBiOutput(product = ulip).isBiGenerated)
    }

    @Test
    fun aSeparateProposerIsNamedFromTheNameParts() {
        val modified = InputModifier().modify(mapOf("@PR_ID" to "1", "@POLICY_CATEGORY" to "GENERAL",
            "@PROPOSER_FNAME" to "Asha", "@PROPOSER_MNAME" to "K", "@PROPOSER_LNAME" to "Rao")).test()
        // Polls for up to 500 rounds of 10 ms until the modifier's result or error has arrived.
        repeat(500) { if (modified.valueCount() + modified.errorCount() == 0) fixture.idleFor(10) }
        assertEquals("Asha K Rao", modified.values().single().inputs["@PROPOSER_NAME_DISPLAY"])
    }

    @Test
    fun theNextQuotationIdIsReadFromTheTableWhenNoHighestIdIsStored() {
        val first = generate(inputs()).getString("QuotationId")
        CommonMethod.addDataToKeyValueStore("@HIGHEST_QUOTATION_ID", null)
        val second = generate(inputs()).getString("QuotationId")
        // The last 11 characters hold the running number, which must still go up by one after the
        // stored highest id is cleared.
        assertEquals(first.takeLast(11).toLong() + 1, second.takeLast(11).toLong())
    }

    @Test
    fun aQuotationSavedWhileTheSyncIsInFlightIsLeftForTheNextSync() {
        val id = generate(inputs()).getString("QuotationId")
        // The handler inserts a row named late while the upload is being answered. The expected 0
        // and 1 mean the first row was stamped and late stayed null.
        fixture.server.createContext("/SaveQuotation") { exchange ->
            exchange.requestBody.readBytes()
            DatabaseModule.getDatabase().ExecuteQuery("insert into Quotation (QuotationId, ProductId) values (?, 1)", arrayOf("late"))
            val reply = "\"Success\"".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        assertEquals("Quotation Synced to the server", sync().getString("Remarks"))
        assertEquals(listOf("0", "1"), listOf(id, "late").map { fixture.quotation(it, "SyncDateTime IS NULL") })
    }

    @Test
    fun callsBeforeThePageHasLoadedRunOnceWithTheLastInputs() {
        val generator = biTool.getBiGenerator()
        // Two calls come before any response, and only one biResponse is expected, built from the
        // second inputs (10 × 36000 = 360000). The extra second of idling checks that no other
        // response arrives.
        generator.generateBi(inputs(annualPremium = "50000"))
        generator.generateBi(inputs(annualPremium = "36000"))
        val response = JSONObject(fixture.await("biResponse") as String)
        assertEquals("360000", response.getJSONObject("BITable").getJSONArray("0").getJSONObject(0).getString("SA"))
        fixture.idleFor(1000)
        assertEquals(1, fixture.calls.count { it.first == "biResponse" })
    }

    @Test
    fun theDataProviderFindsFormulasByKeywordReadsTheCategoryMapIdAndGivesEachRiderRowOnce() {
        val database = DatabaseModule.getDatabase()
        // Three formulas for product 7 where only two are asked for, and a category map row whose
        // first column is its id.
        database.ExecuteCompiledStatement("insert into FormulasSqlite (ProductId, FormulaKeyword) values (7, '@A'), (7, '@B'), (7, '@C')")
        database.ExecuteCompiledStatement("insert into ProductCategoryMap values (12, 7, null, 3, 1)")
        val dataProvider = DatabaseModule.getDataProvider()
        assertEquals(listOf("@A", "@C"), dataProvider.getFormulaList(7, listOf("@A", "@C")).map { it.formulaKeyword })
        assertEquals(12, dataProvider.getProductCategoryMap(7)!!.productCategoryMapId)
        // Column names come back upper-cased, with each row given once.
        assertEquals(listOf(mapOf("A" to "1"), mapOf("A" to "2")), dataProvider.executeRiderTableBiQuery("select 1 as a union all select 2"))
    }

    companion object {
        fun inputs(annualPremium: String = "50000", mode: String = "1") = mapOf(
            "@PR_ID" to "1", "@LI_ENTRY_AGE" to "30", "@PR_PT" to "10", "@PR_PPT" to "5",
            "@PR_ANNPREM" to annualPremium, "@INPUT_MODE" to mode
        )
    }
}
