package org.lorralio

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.sun.net.httpserver.HttpServer
import lorralio.com.nvestlibrary.commonMethod.LorralioLibraryConfig
import lorralio.com.nvestlibrary.di.module.DatabaseModule
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.models.PdfRemark
import org.lorralio.bi.OnBiToolStatusListener
import org.lorralio.error.ExceptionHandler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import server.Server

/**
 * The host's part shared by the BI tests: an activity with free space registered, the stub server
 * with the library pointed at it, and a listener and exception handler recording what comes back.
 */
class BiFixture : OnBiToolStatusListener, ExceptionHandler {

    val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val server: HttpServer = Server.start(0)
    val baseUrl = "http://127.0.0.1:${server.address.port}/"
    /** Every callback as (name, value), in the order they came. */
    val calls: MutableList<Pair<String, Any>> = java.util.concurrent.CopyOnWriteArrayList()

    init {
        ShadowStatFs.registerStats(activity.filesDir.path, 262144, 262144, 262144)   // 1 GB of 4 KB blocks
        LorralioLibraryConfig.baseUrl = baseUrl
        forgetDatabase()
    }

    /** A BiTool started for the activity, with this fixture as listener and exception handler. */
    fun start(): BiTool = BiTool(activity, this).also { it.setExceptionHandler(this) }

    private val taken = mutableMapOf<String, Int>()

    /** Idles the main looper until the next callback named name not yet awaited has come; gives its value. */
    fun await(name: String, timeoutMs: Long = 20000): Any {
        val index = taken.getOrDefault(name, 0)
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            calls.filter { it.first == name }.getOrNull(index)?.let { taken[name] = index + 1; return it.second }
            Thread.sleep(10)
        }
        throw AssertionError("no $name within $timeoutMs ms; got ${calls.map { it.first }}")
    }

    /** Idles the main looper for ms, for checking that nothing comes. */
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** What the server stored at endpoint (GET). */
    fun stored(endpoint: String): String = java.net.URL(baseUrl + endpoint).readText()

    /** One column of the Quotation row with that id, or null. */
    fun quotation(quotationId: String, column: String): String? =
        DatabaseModule.getDatabase().ExecuteQuery("select $column from Quotation where QuotationId = ?", arrayOf(quotationId))
            ?.use { it.getString(0) }

    /** Closes biTool, stops the server and forgets the database singleton. */
    fun stop(biTool: BiTool?) {
        biTool?.close()
        server.stop(0)
        forgetDatabase()
    }

    /** The database singleton holds the application of the test that made it: close and drop it. */
    private fun forgetDatabase() {
        val instance = LorralioAssetDatabaseAccess::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as LorralioAssetDatabaseAccess?)?.close()
        instance.set(null, null)
    }

    override fun biResponse(response: String) { calls += "biResponse" to response }
    override fun quotationInputResponse(response: String) { calls += "quotationInputResponse" to response }
    override fun onBiToolReady() { calls += "onBiToolReady" to Unit }
    override fun pdfResponse(pdfGenerated: PdfRemark) { calls += "pdfResponse" to pdfGenerated }
    override fun syncResponse(response: String) { calls += "syncResponse" to response }
    override fun productInSync() { calls += "productInSync" to Unit }
    override fun onError(e: Exception) { calls += "onError" to e }
}
