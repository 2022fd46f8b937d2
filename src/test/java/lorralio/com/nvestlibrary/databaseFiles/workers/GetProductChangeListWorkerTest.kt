/*
 * Runs the product change list worker against the stub server's queued changes and checks both
 * outcomes. On success every change's SQL is applied, the last change's timestamp is kept as the
 * last update date, the sync-complete flag is set and one update broadcast is relayed. On a
 * failing statement none of the statements land, and no date, flag or broadcast appears. Each test
 * gets its own Workers, so the database and the server start fresh.
 */
package lorralio.com.nvestlibrary.databaseFiles.workers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.commonMethod.GenericDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Server

@RunWith(RobolectricTestRunner::class)
class GetProductChangeListWorkerTest {
    private val workers = Workers()
    /**
     * Every intent received on the relay action, in arrival order.
     */
    private val updates = mutableListOf<Intent>()

    @After
    fun stop() = workers.stop()

    private fun sync(): WorkInfo {
        // The receiver is registered before the work runs, so a broadcast sent while the work runs
        // is caught.
        workers.context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updates += intent
            }
        }, IntentFilter("com.example.updater"), Context.RECEIVER_EXPORTED)
        return workers.run(OneTimeWorkRequest.Builder(GetProductChangeListWorker::class.java).build())
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun lastUpdateDate() = CommonMethod.getDataFromKeyValueStore(GetProductChangeListWorker.LAST_UPDATE_DATE).value

    @Test
    fun appliesTheServersChangesMarksTheSyncCompleteAndTheReceiverRelaysIt() {
        Server.addChange("2024-03-01 09:00:00", 1, listOf("UPDATE ProductMaster SET ProductName = 'Savings Plan II' WHERE ProductId = 1"))
        Server.addChange("2024-03-02 09:00:00", 2, listOf("INSERT INTO ProductMode (ProductId, ModeId, Multiplier) VALUES (2, 1, 1.0)",
            "INSERT INTO ProductMode (ProductId, ModeId, Multiplier) VALUES (2, 12, 0.0833)"))

        val info = sync()

        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        // Three statements over two queued changes: one for the first change and two for the
        // second.
        assertEquals("Applied 3 statements of 2 products", info.outputData.getString("Success"))
        assertEquals(listOf("Savings Plan II"), workers.column("SELECT ProductName FROM ProductMaster WHERE ProductId = 1"))
        assertEquals(listOf("1", "12"), workers.column("SELECT ModeId FROM ProductMode WHERE ProductId = 2 ORDER BY ModeId"))
        // The later of the two change timestamps, so the stored date follows the newest change
        // applied.
        assertEquals("2024-03-02 09:00:00", lastUpdateDate())
        assertEquals("true", GenericDTO.getDynamicParamByKey(GenericDTO.IS_SYNC_COMPLETE)?.fieldValue)
        // Exactly one relay, carrying no products left and a complete status.
        assertEquals(listOf("0" to "true"), updates.map { it.getStringExtra("remainingProductCount") to it.getStringExtra("completeStatus") })
    }

    @Test
    fun aFailingStatementAppliesNothingAndKeepsTheDate() {
        Server.addChange("2024-03-01 09:00:00", 1, listOf("UPDATE ProductMaster SET ProductName = 'Savings Plan II' WHERE ProductId = 1",
            "INSERT INTO NoSuchTable VALUES (1)"))

        val info = sync()

        assertEquals(WorkInfo.State.FAILED, info.state)
        // The update came first and could succeed on its own, so an unchanged name shows that the
        // whole change was rolled back.
        assertEquals(listOf("Sample Savings Plan"), workers.column("SELECT ProductName FROM ProductMaster WHERE ProductId = 1"))
        assertNull(lastUpdateDate())
        assertNull(GenericDTO.getDynamicParamByKey(GenericDTO.IS_SYNC_COMPLETE))
        assertEquals(emptyList<Intent>(), updates)
    }
}
