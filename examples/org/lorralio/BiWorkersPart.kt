/*
 * Runs four library workers one at a time through a test WorkManager, and snapshots chosen rows of
 * the asset database before and after each. The product3 queries read product 3 from five tables;
 * each selects a literal table name as its first column, so rows from different tables stay
 * distinct in the output. The stub server is given inserts for product 3, and then the
 * change-list, nullable-cleanup and delete workers run in that order against the same queries,
 * each one seeing the state the one before left. A receiver collects com.example.updater
 * broadcasts while they run. Last, a journey carrying the newest quotation's agent id goes through
 * QuotationWorker.
 */
package org.lorralio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Looper
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import lorralio.com.nvestlibrary.commonMethod.LorralioLibraryConfig
import lorralio.com.nvestlibrary.databaseFiles.workers.DeleteProductWorker
import lorralio.com.nvestlibrary.databaseFiles.workers.GetProductChangeListWorker
import lorralio.com.nvestlibrary.databaseFiles.workers.QuotationWorker
import lorralio.com.nvestlibrary.databaseFiles.workers.RemoveTableNullableWorker
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.nvestcheck.CursorUtils
import org.json.JSONArray
import org.robolectric.Shadows.shadowOf
import server.Server
import java.net.URL

/**
 * The host's part for the BI workers, once BiTool is ready (database open, library pointed at the
 * stub server): the server is given a new product 3, and each worker is enqueued once through
 * WorkManager; its result and the rows it changed are printed.
 */
fun runWorkers(context: Context) {
    // With SynchronousExecutor the test WorkManager runs each work item on the thread that
    // enqueues it, so the workers below run one after another.
    WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    val relayed = mutableListOf<String>()
    // Newer Android versions require an explicit exported or not-exported flag when a receiver is
    // registered at runtime; RECEIVER_EXPORTED gives it.
    context.registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            relayed += "${intent.action}: remainingProductCount=${intent.getStringExtra("remainingProductCount")}" +
                " completeStatus=${intent.getStringExtra("completeStatus")}"
        }
    }, IntentFilter("com.example.updater"), Context.RECEIVER_EXPORTED)
    val product3 = arrayOf("SELECT 'ProductMaster', ProductId, ProductName, Description, UlipUIN FROM ProductMaster WHERE ProductId = 3",
        "SELECT 'ProductMode', ProductId, ModeId, Multiplier FROM ProductMode WHERE ProductId = 3",
        "SELECT 'PremiumRates', ProductId, Age, Rate FROM PremiumRates WHERE ProductId = 3",
        "SELECT 'TestCases', Pr_Id, TestCaseName, InputString, OutputString FROM TestCases WHERE Pr_Id = 3",
        "SELECT 'ProductOtherInfo', ProductId, KeyField, ValueField, IsDisplay FROM ProductOtherInfo WHERE ProductId = 3")

    // The quoted 'NULL' values are text, not SQL NULL. rows prints text quoted and a real null
    // bare, so 'NULL' and null stay apart and the cleanup worker's effect on them can be seen.
    Server.addChange(null, 3, listOf(
        "INSERT INTO ProductMaster VALUES (3, 0, 'Sample Term Plan', 'SAMPLE003N003V01', 1, 'NULL', 0, 1, 1, 'NULL', 'NULL', 'NULL')",
        "INSERT INTO ProductMode (ProductId, ModeId, Multiplier) VALUES (3, 1, 1.0), (3, 12, 0.0833)",
        "INSERT INTO PremiumRates (ProductId, Age, PT, PPT, Rate) VALUES (3, 30, 10, 10, 4.5)",
        "INSERT INTO TestCases (Pr_Id, TestCaseName, InputString, OutputString) VALUES (3, 'age 30', 'NULL', 'NULL')",
        "INSERT INTO ProductOtherInfo (ProductId, KeyField, ValueField, IsDisplay) VALUES (3, 'Tax', 'NULL', 'NULL')"))
    run(context, GetProductChangeListWorker::class.java, Data.EMPTY, *product3)
    // relayed holds whatever broadcasts arrived during the change-list worker; an empty list means
    // none was received.
    println("  LorralioProductUpdateReceiver relayed $relayed")

    run(context, RemoveTableNullableWorker::class.java, Data.EMPTY, *product3)

    // The first query drops the WHERE clause, so the before and after rows list every product and
    // show product 3 going while the others stay. drop(1) reuses product3's other four queries.
    run(context, DeleteProductWorker::class.java, Data.Builder().putInt(DeleteProductWorker.PRODUCT_ID, 3).build(),
        "SELECT 'ProductMaster', ProductId, ProductName FROM ProductMaster", *product3.drop(1).toTypedArray())

    // Takes the AgentId of the quotation with the highest Id; if the query gives no cursor, the
    // journey's AgentId is empty.
    val agentId = LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery("SELECT AgentId FROM Quotation ORDER BY Id DESC LIMIT 1")?.use { it.getString(0) }
    // Builds the journey as JSON text, e.g. JourneyId 1, the agent id, and one input with Keyword
    // ScreenName and Value BI.
    val journey = """{"JourneyId":1,"AgentId":"${agentId ?: ""}",""" +
        """"Inputs":[{"Keyword":"ScreenName","Value":"BI"}]}"""
    run(context, QuotationWorker::class.java, Data.Builder().putString(QuotationWorker.JOURNEY_JSON, journey).build(),
        "SELECT 'Quotation', QuotationId, SyncDateTime FROM Quotation")
    println("  server journeys: ${URL(LorralioLibraryConfig.baseUrl + "SyncJourneyInputOutputMobile").readText()}")
    println("  server quotations: ${JSONArray(URL(LorralioLibraryConfig.baseUrl + "SaveQuotation").readText()).let { list -> (0 until list.length()).map { list.getJSONObject(it).getString("QuotationId") } }}")
}

/** Enqueues the worker with input, idles the main looper until it ends, and prints its result and the rows of sql before and after. */
private fun run(context: Context, worker: Class<out androidx.work.ListenableWorker>, input: Data, vararg sql: String) {
    // Rows are captured before enqueue, because the synchronous executor may run the worker during
    // enqueue itself.
    val before = sql.flatMap(::rows)
    val request = OneTimeWorkRequest.Builder(worker).setInputData(input).build()
    val workManager = WorkManager.getInstance(context)
    workManager.enqueue(request)
    var info: WorkInfo
    val end = System.currentTimeMillis() + 20_000
    // A do-while, so the state is read at least once; it sleeps only while the work is unfinished
    // and gives up after 20 s, printing whatever state it last saw.
    do {
        shadowOf(Looper.getMainLooper()).idle()
        // getWorkInfoById returns a future; get waits for it, and !! asserts that the id just
        // enqueued is known.
        info = workManager.getWorkInfoById(request.id).get()!!
        if (!info.state.isFinished) Thread.sleep(10)
    } while (!info.state.isFinished && System.currentTimeMillis() < end)
    println("${worker.simpleName} input ${input.keyValueMap}: ${info.state} ${info.outputData.keyValueMap}")
    println("  rows before: $before")
    println("  rows after:  ${sql.flatMap(::rows)}")
}

/** Each row of sql on the asset database, its columns joined with "|", texts quoted. */
private fun rows(sql: String): List<String> =
    LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(sql)?.use { cursor ->
        CursorUtils.iterate(cursor).map { row -> (0 until row.columnCount).joinToString("|") { if (row.getType(it) == Cursor.FIELD_TYPE_STRING) "'${row.getString(it)}'" else "${row.getString(it)}" } }
    } ?: emptyList()
