/*
 * Exercises the BI SDK in Robolectric through one listener whose callbacks append their names to a
 * shared list. waitFor polls that list while idling the main looper, so each step starts a call
 * and blocks until its callback arrives, keeping the calls strictly in order. digest turns BI and
 * sync replies into short text and, as a side effect, stores the reply's quotation id in
 * lastQuotationId; the generate loop collects that id after each BI. The first collected id is
 * then used for the input update and the PDF. The workers run last, before BiTool is closed.
 */
package org.lorralio

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.commonMethod.LorralioLibraryConfig
import lorralio.com.nvestlibrary.models.PdfRemark
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.lorralio.bi.OnBiToolStatusListener
import org.lorralio.error.ExceptionHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import server.Server
import java.io.File
import java.net.URL

/**
 * The host's part for the BI SDK: an activity with free space, the stub server with the library
 * pointed at it, and a listener printing every callback. It starts BiTool, generates BIs (one with
 * a wrong input), updates a quotation's inputs, syncs, writes one BI's PDF, and closes.
 */
@RunWith(RobolectricTestRunner::class)
class BiExample {

    /**
     * CopyOnWriteArrayList gives waitFor's reads a consistent snapshot even if a callback appends
     * from another thread.
     */
    private val callbacks: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    private val listener = object : OnBiToolStatusListener {
        // Only biResponse and syncResponse go through digest, which also sets lastQuotationId; the
        // other callbacks print their text as it is.
        override fun biResponse(response: String) = got("biResponse", digest(response))
        override fun quotationInputResponse(response: String) = got("quotationInputResponse", response)
        override fun onBiToolReady() = got("onBiToolReady", "")
        override fun pdfResponse(pdfGenerated: PdfRemark) = got("pdfResponse", pdfGenerated.toString())
        override fun syncResponse(response: String) = got("syncResponse", digest(response))
        override fun productInSync() = got("productInSync", "")
    }

    private fun got(name: String, text: String) {
        println("<- $name $text")
        // Only the name is kept, because waitFor matches on names alone.
        callbacks += name
    }

    /** Idles the main looper until the callback named name comes (at most 60 s). */
    private fun waitFor(name: String) {
        val end = System.currentTimeMillis() + 60_000
        // If the callback never arrives, the loop ends after 60 s and remove finds nothing, so the
        // run goes on without failing.
        while (name !in callbacks && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // remove takes out only the first match, so a callback that arrived twice leaves one
        // entry, and the next wait for that name returns at once.
        callbacks.remove(name)
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ShadowStatFs.registerStats(activity.filesDir.path, 262144, 262144, 262144)   // 1 GB free
        val server = Server.start(0)
        LorralioLibraryConfig.baseUrl = "http://127.0.0.1:${server.address.port}/"
        println("stub server at ${LorralioLibraryConfig.baseUrl}")

        val biTool = BiTool(activity, listener)
        // The handler is set after construction, so any error raised during construction is not
        // routed to it.
        biTool.setExceptionHandler(object : ExceptionHandler {
            override fun onError(e: Exception) = got("exceptionHandler.onError", e.toString())
        })
        // Nothing else starts until onBiToolReady; the later calls assume the tool is ready.
        waitFor("onBiToolReady")
        println("agent id: ${CommonMethod.getDataFromKeyValueStore("@AGENTID").value}")

        // Two BIs, then one with a wrong input
        val generator = biTool.getBiGenerator()
        val inputs = listOf(
            mapOf("@PR_ID" to "1", "@LI_ENTRY_AGE" to "30", "@PR_PT" to "10", "@PR_PPT" to "5", "@PR_ANNPREM" to "50000", "@INPUT_MODE" to "1"),
            mapOf("@PR_ID" to "1", "@LI_ENTRY_AGE" to "45", "@PR_PT" to "8", "@PR_PPT" to "8", "@PR_ANNPREM" to "24000", "@INPUT_MODE" to "4"),
            mapOf("@PR_ID" to "1", "@LI_ENTRY_AGE" to "30", "@PR_PT" to "5", "@PR_PPT" to "10", "@PR_ANNPREM" to "fifty", "@INPUT_MODE" to "1"))
        // After each biResponse, the stored id is taken and reset to null, so a reply without an
        // id gives null and mapNotNull drops it. If the third input, with premium "fifty", yields
        // no id, quotationIds holds two entries.
        val quotationIds = inputs.mapNotNull { input ->
            println("-> generateBi $input")
            generator.generateBi(input)
            waitFor("biResponse")
            lastQuotationId.also { lastQuotationId = null }
        }

        // The first quotation gets the life assured's name
        println("-> updateQuotationInputs ${quotationIds[0]} {@LI_NAME=Asha Rao}")
        biTool.getQuotationManager().updateQuotationInputs(quotationIds[0], mapOf("@LI_NAME" to "Asha Rao"))
        waitFor("quotationInputResponse")

        println("-> syncQuotations")
        generator.syncQuotations()
        waitFor("syncResponse")
        // Each entry's InputJSON is itself a JSON array held as a string, so it is parsed a second
        // time and printed as key=value pairs.
        val stored = JSONArray(URL(LorralioLibraryConfig.baseUrl + "SaveQuotation").readText())
        println("server SaveQuotation holds ${stored.length()} quotations:")
        for (i in 0 until stored.length()) stored.getJSONObject(i).let { q ->
            val inputsSent = JSONArray(q.getString("InputJSON"))
            println("  ${q.getString("QuotationId")} product ${q.get("ProductId")} agent ${q.getString("AgentId")}: " +
                (0 until inputsSent.length()).joinToString { inputsSent.getJSONObject(it).let { p -> "${p.getString("key")}=${p.getString("value")}" } })
        }

        // The PDF of the first BI
        val pdf = File(activity.cacheDir, "bi-${quotationIds[0]}.pdf")
        println("-> generatePdf CQ-1001 ${quotationIds[0]} $pdf")
        // Takes the reference "CQ-1001", the first quotation id and the target file; the file is
        // read below only after pdfResponse arrives.
        biTool.getPdfGenerator().generatePdf("CQ-1001", quotationIds[0], pdf)
        waitFor("pdfResponse")
        println("PDF ${pdf.path}, ${pdf.length()} bytes, first lines:")
        // use closes the loaded document after its text is extracted; blank lines are dropped and
        // at most 24 lines are printed.
        Loader.loadPDF(pdf).use { PDFTextStripper().getText(it) }.lines().filter { it.isNotBlank() }.take(24).forEach { println("  $it") }

        // The workers run here, on the started BiTool
        runWorkers(activity)

        // Closed only after runWorkers, whose queries need the state the started tool set up.
        biTool.close()
        println("closed")
        server.stop(0)
    }

    private var lastQuotationId: String? = null

    /** Status, remarks, errors, quotation id and the first BI rows of a response. */
    private fun digest(json: String): String {
        val r = JSONObject(json)
        // optString gives "" for a missing key and the text "null" for a JSON null, so both count
        // as no quotation id.
        lastQuotationId = r.optString("QuotationId").takeIf { it.isNotEmpty() && it != "null" }
        val b = StringBuilder("${r.optString("Status")} \"${r.optString("Remarks")}\"")
        r.optJSONArray("Errors")?.takeIf { it.length() > 0 }?.let { b.append(" Errors $it") }
        lastQuotationId?.let { b.append(" QuotationId $it") }
        // Only rows under BITable's key "0" are printed, one line per year; each %-Ns pads a
        // column to N characters, so a POLICYYEAR of 1 takes five.
        val rows = r.optJSONObject("BITable")?.optJSONArray("0")
        if (rows != null && rows.length() > 0) {
            b.append("\n   inputs back ${r.optJSONObject("InputParameters")}")
            b.append("\n   year  age  MODAL_PREM  MODAL_PREM_TAX  SA        DB_G      SB_G")
            for (i in 0 until rows.length()) rows.getJSONObject(i).let { y ->
                b.append(String.format("\n   %-5s %-4s %-11s %-15s %-9s %-9s %s", y["POLICYYEAR"], y["AGE"], y["MODAL_PREM"],
                    y["MODAL_PREM_TAX"], y["SA"], y["DB_G"], y["SB_G"]))
            }
        }
        return b.toString()
    }
}
