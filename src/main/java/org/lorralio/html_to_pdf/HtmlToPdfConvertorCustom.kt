package org.lorralio.html_to_pdf

import android.content.Context
import android.print.PdfPrint
import android.print.PrintAttributes
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.File

/**
 * Loads the HTML in an offscreen WebView and writes the page through its print adapter to an A4
 * PDF file. WebView calls must run on the main thread.
 */
class HtmlToPdfConvertorCustom(private val context: Context) {

    private var baseUrl: String? = null

    /**
     * Holds the WebView of the running conversion so it is not collected before it finishes.
     */
    private var webView: WebView? = null

    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    fun convert(pdfLocation: File, htmlString: String, onError: (Exception) -> Unit, onSuccess: (File) -> Unit) {
        val webView = WebView(context)
        this.webView = webView
        webView.webViewClient = object : WebViewClient() {
            private var printed = false

            override fun onPageFinished(view: WebView, url: String?) {
                // A page can report finished more than once; only the first prints.
                if (printed) return
                printed = true
                val printAttributes = PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build()
                try {
                    PdfPrint(printAttributes).print(
                        view.createPrintDocumentAdapter(pdfLocation.name),
                        pdfLocation,
                        object : PdfPrint.Callback {
                            override fun onSuccess(file: File) = onSuccess.invoke(file)

                            override fun onError(e: Exception) = onError.invoke(e)
                        })
                } catch (e: Exception) {
                    onError(e)
                }
            }
        }
        webView.loadDataWithBaseURL(baseUrl, htmlString, "text/html", "utf-8", null)
    }
}
