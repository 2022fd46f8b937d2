/*
 * Robolectric tests for the worker that deletes every row of one product. A Workers fixture is
 * made anew with each test instance and stopped after it; it supplies the asset database, the
 * local server and a synchronous WorkManager, and its run blocks until the work finishes. The
 * tests then read the product tables back to see which ProductIds remain.
 */
package lorralio.com.nvestlibrary.databaseFiles.workers

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeleteProductWorkerTest {
    private val workers = Workers()

    @After
    fun stop() = workers.stop()

    /**
     * Gives each table's product column in sorted order. After product 1 is deleted, each of the
     * four tables should read just ["2"]. TestCases names that column Pr_Id.
     */
    private fun productRows() = listOf(
        "SELECT ProductId FROM ProductMaster", "SELECT ProductId FROM ProductMode",
        "SELECT Pr_Id FROM TestCases", "SELECT ProductId FROM PremiumRates"
    ).map { workers.column("$it ORDER BY 1") }

    @Test
    fun deletesTheRowsOfOneProductAndKeepsTheOthers() {
        // ProductMaster is not filled here, because the asset database already holds products 1
        // and 2 there, as the second test shows. Only the other three tables get one row per
        // product.
        listOf(1, 2).forEach {
            workers.database.openDatabase.execSQL("INSERT INTO ProductMode (ProductId, ModeId, Multiplier) VALUES (?, 12, 0.0833)", arrayOf(it))
            workers.database.openDatabase.execSQL("INSERT INTO TestCases (Pr_Id, TestCaseName) VALUES (?, 'basic')", arrayOf(it))
            workers.database.openDatabase.execSQL("INSERT INTO PremiumRates (ProductId, Age, PT, PPT, Rate) VALUES (?, 30, 10, 10, 4.5)", arrayOf(it))
        }

        val info = workers.run(OneTimeWorkRequest.Builder(DeleteProductWorker::class.java)
            .setInputData(Data.Builder().putInt(DeleteProductWorker.PRODUCT_ID, 1).build()).build())

        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        assertEquals("Completed deleting all entires for product 1", info.outputData.getString("Success"))
        assertEquals(List(4) { listOf("2") }, productRows())
    }

    @Test
    fun failsWithoutAProductIdAndDeletesNothing() {
        // With no input data, PRODUCT_ID is absent, and the worker must fail with ProductMaster
        // left untouched.
        val info = workers.run(OneTimeWorkRequest.Builder(DeleteProductWorker::class.java).build())

        assertEquals(WorkInfo.State.FAILED, info.state)
        assertEquals("Product Id is not passed", info.outputData.getString("failure"))
        assertEquals(listOf("1", "2"), workers.column("SELECT ProductId FROM ProductMaster ORDER BY 1"))
    }
}
