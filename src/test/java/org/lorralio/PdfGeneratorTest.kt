/*
 * Generates a quotation through the BI generator and then asks for its PDF. On success the file
 * holds the company quote id, the quotation id and BI values, and the company quote id is saved on
 * the quotation row. A failing sync or a lost connection gives a false remark and no file.
 */
package org.lorralio

import android.content.Context
import android.net.ConnectivityManager
import lorralio.com.nvestlibrary.models.PdfRemark
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Server
import java.io.File

/** generatePdf. */
@RunWith(RobolectricTestRunner::class)
class PdfGeneratorTest {

    private val fixture = BiFixture()
    private val biTool = fixture.start().also { fixture.await("onBiToolReady") }
    /**
     * Lives in the activity's cache directory and is recreated for each test.
     */
    private val file = File(fixture.activity.cacheDir, "bi.pdf")

    @After
    fun tearDown() = fixture.stop(biTool)

    private fun quotationId(): String {
        biTool.getBiGenerator().generateBi(BiGeneratorTest.inputs(annualPremium = "36000"))
        return JSONObject(fixture.await("biResponse") as String).getString("QuotationId")
    }

    @Test
    fun pdfHoldsTheQuotationNumbersAndItsBiValues() {
        val id = quotationId()
        biTool.getPdfGenerator().generatePdf("CQ-7", id, file)
        // Waits up to 40 seconds, twice the default timeout.
        assertEquals(PdfRemark(true, "PDF Generated Successfully"), fixture.await("pdfResponse", 40000))
        val text = Loader.loadPDF(file).use { PDFTextStripper().getText(it) }
        assertTrue(text, text.contains("CQ-7") && text.contains(id))
        // 360000 is 10 × 36000, and 37620 is 36000 raised by 4.5%, the same ratio as 52250 to
        // 50000 in the BI table test.
        assertTrue(text, text.contains("37620.00") && text.contains("360000.00"))
        assertEquals("CQ-7", fixture.quotation(id, "CompanyQuoteId"))
    }

    @Test
    fun aFailingSyncOrNoConnectionGivesNoPdf() {
        val id = quotationId()
        Server.failing = true
        biTool.getPdfGenerator().generatePdf("CQ-7", id, file)
        assertEquals(PdfRemark(false, "Quotation Syncing Failed"), fixture.await("pdfResponse"))

        val connectivity = fixture.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        biTool.getPdfGenerator().generatePdf("CQ-7", id, file)
        assertEquals(PdfRemark(false, "Check Internet connection"), fixture.await("pdfResponse"))
        // Neither failed call wrote the file.
        assertFalse(file.exists())
    }
}
