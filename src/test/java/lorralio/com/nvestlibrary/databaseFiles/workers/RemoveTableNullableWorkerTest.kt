/*
 * Runs the worker that rewrites the text NULL to a real SQL null across the database tables. It
 * checks two tables and that a real value in ProductMaster is left as it is. A second test checks
 * that the worker closes every cursor it opens.
 */
package lorralio.com.nvestlibrary.databaseFiles.workers

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowCloseGuard

@RunWith(RobolectricTestRunner::class)
class RemoveTableNullableWorkerTest {
    private val workers = Workers()

    @After
    fun stop() = workers.stop()

    @Test
    fun turnsNullTextsIntoNullInEveryTable() {
        workers.database.openDatabase.execSQL("INSERT INTO ProductOtherInfo (ProductId, KeyField, ValueField, IsDisplay) VALUES (1, 'Tax', 'NULL', 'null')")
        workers.database.openDatabase.execSQL("INSERT INTO KeyValueStore (Key, Value) VALUES ('agent', 'NULL')")

        val info = workers.run(OneTimeWorkRequest.Builder(RemoveTableNullableWorker::class.java).build())

        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        // The four columns of the single row, in order: only the uppercase text is nulled, while
        // the lowercase 'null' stays as text.
        assertEquals(listOf("1", "Tax", null, "null"),
            workers.column("SELECT ProductId FROM ProductOtherInfo UNION ALL SELECT KeyField FROM ProductOtherInfo " +
                "UNION ALL SELECT ValueField FROM ProductOtherInfo UNION ALL SELECT IsDisplay FROM ProductOtherInfo"))
        assertEquals(listOf(null), workers.column("SELECT Value FROM KeyValueStore WHERE Key = 'agent'"))
        assertEquals(listOf("Sample Unit Linked Plan"), workers.column("SELECT UlipName FROM ProductMaster WHERE UlipName IS NOT NULL"))
    }

    @Test
    fun leavesNoCursorOpen() {
        workers.run(OneTimeWorkRequest.Builder(RemoveTableNullableWorker::class.java).build())

        // Keeps only close-guard errors whose stack passes through the worker class or a nested or
        // lambda class of it, found by cutting each class name at '$'.
        assertEquals(emptyList<Throwable>(), ShadowCloseGuard.getErrors()
            .filter { error -> error.stackTrace.any { it.className.substringBefore('$') == RemoveTableNullableWorker::class.java.name } })
    }
}
