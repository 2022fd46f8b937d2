/*
 * Exercises the quotation worker against the stub server. A plain run posts the journey JSON and
 * then the unsynced quotations, while a solution sync posts each parent quotation as a combo with
 * its own products. Rows are written straight into the Quotation and ParentQuotation tables, and
 * what the server received is read back over GET. The SyncDateTime column shows which rows the
 * worker stamped. Further tests cover a row added during the upload, a solution sync with nothing
 * to send, and a server error.
 */
package lorralio.com.nvestlibrary.databaseFiles.workers

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Server
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class QuotationWorkerTest {
    private val workers = Workers()

    @After
    fun stop() = workers.stop()

    /**
     * Inserts an unsynced quotation row; comboId links it to a ParentQuotation CustomID, and null
     * leaves it standalone.
     */
    private fun quotation(id: String, productId: Int, comboId: String? = null) = workers.database.openDatabase.execSQL(
        "INSERT INTO Quotation (QuotationId, ComboQuotationId, ProductId, InputString, OutputJSON, AgentId, JourneyId) VALUES (?, ?, ?, ?, ?, ?, ?)",
        arrayOf(id, comboId, productId, "{\"Age\":\"30\"}", "{\"Premium\":\"1200\"}", "10001", 7))

    private fun parent(id: String) = workers.database.openDatabase.execSQL(
        "INSERT INTO ParentQuotation (CustomID, AddedDate, InputString, OutputJson) VALUES (?, ?, ?, ?)",
        arrayOf(id, "2024-05-01 10:00:00", "{}", "{}"))

    /**
     * A solution sync run that carries no journey JSON.
     */
    private fun solutionSync() = workers.run(OneTimeWorkRequest.Builder(QuotationWorker::class.java)
        .setInputData(Data.Builder().putBoolean(QuotationWorker.IS_SOLUTION_SYNC, true).build()).build())

    /**
     * Reads back, as a JSON array, every body the stub server stored for that endpoint.
     */
    private fun stored(path: String) = JSONArray(URL("http://127.0.0.1:${workers.server.address.port}/$path").readText())

    /**
     * One entry per row; null marks a row the worker has not stamped.
     */
    private fun syncDates(table: String) = workers.column("SELECT SyncDateTime FROM $table")

    @Test
    fun sendsTheJourneyThenTheQuotationsAndStampsThem() {
        quotation("10001Q1", 1)
        val journey = """{"JourneyId":7,"AgentId":"10001","Inputs":[{"Keyword":"Age","Value":"30"}]}"""

        val info = workers.run(OneTimeWorkRequest.Builder(QuotationWorker::class.java)
            .setInputData(Data.Builder().putString(QuotationWorker.JOURNEY_JSON, journey).build()).build())

        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        assertEquals("Quotation sync completed", info.outputData.getString("Success"))
        // The journey is posted before the quotations, and its JourneyId comes through unchanged.
        assertEquals(7, stored("SyncJourneyInputOutputMobile").getJSONObject(0).getInt("JourneyId"))
        val sent = stored("SaveQuotation").getJSONObject(0)
        assertEquals("10001Q1", sent.getString("QuotationId"))
        assertEquals("{\"Premium\":\"1200\"}", sent.getString("OutputJSON"))
        assertNotNull(syncDates("Quotation").single())
    }

    @Test
    fun solutionSyncSendsComboQuotationsWithTheirProductsAndStampsBothTables() {
        workers.database.openDatabase.execSQL(
            "INSERT INTO ParentQuotation (CustomID, AddedDate, InputString, OutputJson) VALUES (?, ?, ?, ?)",
            arrayOf("Q100011", "2024-05-01 10:00:00", "{}", "{}"))
        quotation("10001Q2", 2, "Q100011")

        val info = workers.run(OneTimeWorkRequest.Builder(QuotationWorker::class.java)
            .setInputData(Data.Builder().putBoolean(QuotationWorker.IS_SOLUTION_SYNC, true).build()).build())

        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        assertEquals("Q100011", stored("SaveComboQuotation").getJSONObject(0).getString("ComboQuotationId"))
        assertEquals("10001Q2", stored("SaveQuotation").getJSONObject(0).getString("QuotationId"))
        assertNotNull(syncDates("ParentQuotation").single())
        assertNotNull(syncDates("Quotation").single())
    }

    @Test
    fun eachComboQuotationCarriesOnlyItsOwnProducts() {
        // Two parents, each with one child whose id is the agent prefix plus the parent id, so any
        // mixed-up grouping would show in the pairs compared below.
        listOf("Q100011", "Q100012").forEach { parent(it); quotation("10001$it", 1, it) }

        assertEquals(WorkInfo.State.SUCCEEDED, solutionSync().state)
        val combos = stored("SaveComboQuotation").let { c -> (0 until c.length()).map { c.getJSONObject(it) } }
        assertEquals(listOf("Q100011" to listOf("10001Q100011"), "Q100012" to listOf("10001Q100012")), combos.map { combo ->
            combo.getString("ComboQuotationId") to combo.getJSONArray("ProductData").let { p -> (0 until p.length()).map { p.getJSONObject(it).getString("QuotationId") } }
        })
    }

    @Test
    fun solutionSyncWithoutComboQuotationsSendsAndStampsNothing() {
        quotation("10001Q4", 1)

        // Only a standalone quotation exists, so a solution sync finds nothing to send and must
        // leave that row unstamped.
        assertEquals("No quotation was found to be synced", solutionSync().outputData.getString("Success"))
        assertNull(syncDates("Quotation").single())
    }

    @Test
    fun aQuotationSavedWhileTheSyncIsInFlightIsLeftForTheNextSync() {
        quotation("10001Q5", 1)
        // Replaces the stored handler for this endpoint with one that inserts a second quotation
        // while the first upload is still being answered.
        workers.server.createContext("/SaveQuotation") { exchange ->
            exchange.requestBody.readBytes()
            quotation("10001Q6", 2)
            val reply = "\"Success\"".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }

        assertEquals(WorkInfo.State.SUCCEEDED, workers.run(OneTimeWorkRequest.Builder(QuotationWorker::class.java).build()).state)
        // Each row's text sorts by its id; 0 means stamped and 1 means still null, so only the row
        // read before the upload was stamped.
        assertEquals(listOf("10001Q5 0", "10001Q6 1"), workers.column("SELECT QuotationId || ' ' || (SyncDateTime IS NULL) FROM Quotation ORDER BY 1"))
    }

    @Test
    fun aFailingServerFailsTheWorkAndLeavesTheRowsUnsynced() {
        quotation("10001Q3", 1)
        // Makes the stub server answer with an error status; the failure output is expected to
        // carry the 500.
        Server.failing = true

        val info = workers.run(OneTimeWorkRequest.Builder(QuotationWorker::class.java)
            .setInputData(Data.Builder().putString(QuotationWorker.JOURNEY_JSON, "{\"JourneyId\":8}").build()).build())

        assertEquals(WorkInfo.State.FAILED, info.state)
        assertEquals(true, info.outputData.getString("failure")?.contains("500"))
        assertNull(syncDates("Quotation").single())
    }
}
