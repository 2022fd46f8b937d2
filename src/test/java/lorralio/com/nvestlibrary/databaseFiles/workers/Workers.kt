package lorralio.com.nvestlibrary.databaseFiles.workers

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.sun.net.httpserver.HttpServer
import lorralio.com.nvestlibrary.commonMethod.GenericDTO
import lorralio.com.nvestlibrary.commonMethod.LorralioLibraryConfig
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server

/**
 * The host's part for the workers: the asset database copied and opened as DatabaseManager does on
 * a first run, the library pointed at an in-process server, and WorkManager as tests initialise it.
 */
class Workers {
    val context: Context = RuntimeEnvironment.getApplication()
    val server: HttpServer = Server.start(0)
    val database: LorralioAssetDatabaseAccess

    init {
        // The access is one per process, while each Robolectric test has its own application and files
        LorralioAssetDatabaseAccess::class.java.getDeclaredField("instance").apply { isAccessible = true }.run {
            (get(null) as LorralioAssetDatabaseAccess?)?.close()
            set(null, null)
        }
        GenericDTO.clearAll()
        LorralioLibraryConfig.baseUrl = "http://127.0.0.1:${server.address.port}/"
        database = LorralioAssetDatabaseAccess.getInstance(context).apply {
            createDatabase()
            open()
            runDeleteQuery()
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /** Enqueues the request and runs the main looper until the work has finished. */
    fun run(request: WorkRequest): WorkInfo {
        val workManager = WorkManager.getInstance(context)
        workManager.enqueue(request).result.get()
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val info = workManager.getWorkInfoById(request.id).get()!!
            if (info.state.isFinished || System.currentTimeMillis() > deadline) return info
            Thread.sleep(20)
        }
    }

    /** The first column of every row of sql. */
    fun column(sql: String): List<String?> = database.openDatabase.rawQuery(sql, null).use { c ->
        (0 until c.count).map { c.moveToPosition(it); c.getString(0) }
    }

    fun stop() {
        Server.failing = false
        server.stop(0)
        database.close()
    }
}
