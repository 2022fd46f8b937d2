package org.lorralio

import android.content.Context
import android.net.ConnectivityManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Server

/** B1 generateBi and B2 syncQuotations. */
@RunWith(RobolectricTestRunner::class)
class BiGeneratorTest {

    private val fixture = BiFixture()
    private val biTool = fixture.start().also { fixture.await("onBiToolReady") }

    @After
    fun tearDown() = fixture.stop(biTool)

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
        assertEquals("500000", firstYear.getString("SA"))
        assertEquals("52250", firstYear.getString("MODAL_PREM_TAX"))
        val monthly = second.getJSONObject("BITable").getJSONArray("0")
        assertEquals("2100", monthly.getJSONObject(0).getString("MODAL_PREM"))
        assertEquals("0", monthly.getJSONObject(5).getString("MODAL_PREM"))
        assertEquals(10, monthly.length())
    }

    @Test
    fun missingOrWrongInputsFailTheFrontendValidation() {
        val response = generate(inputs(annualPremium = "a lot") - "@PR_PT")
        assertEquals("Frontend Validation Failed", response.getString("Remarks"))
        val errors = response.getJSONArray("Errors")
        assertEquals(setOf("@PR_PT", "@PR_ANNPREM"), (0 until errors.length()).map { errors.getJSONObject(it).getString("Key") }.toSet())
    }

    @Test
    fun tenUnsyncedQuotationsRequireASync() {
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
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("Check Internet connection", sync().getString("Remarks"))

        shadowOf(connectivity).setActiveNetworkInfo(network)
        Server.failing = true
        assertEquals("Quotation Sync failed", sync().getString("Remarks"))
        Server.failing = false
        assertEquals(0, JSONArray(fixture.stored("SaveQuotation")).length())
    }

    companion object {
        fun inputs(annualPremium: String = "50000", mode: String = "1") = mapOf(
            "@PR_ID" to "1", "@LI_ENTRY_AGE" to "30", "@PR_PT" to "10", "@PR_PPT" to "5",
            "@PR_ANNPREM" to annualPremium, "@INPUT_MODE" to mode
        )
    }
}
