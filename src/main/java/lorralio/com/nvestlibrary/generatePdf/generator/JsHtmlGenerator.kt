/*
 * Hosts a hidden WebView that loads an HTML page read from a raw resource and exposes the supplied
 * PdfGenerator to the page's script. generateHtml then runs the page's GenerateBIPDFHTML function
 * on a response string. Both setup and the script call use the Android main thread.
 */
package lorralio.com.nvestlibrary.generatePdf.generator

import android.content.Context
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.fasterxml.jackson.core.JsonProcessingException
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import lorralio.com.nvestlibrary.R
import lorralio.com.nvestlibrary.commonMethod.fileReader.RawFileReader
import lorralio.com.nvestlibrary.models.PdfHtml
import org.lorralio.pdf.PdfGenerator

class JsHtmlGenerator(private val context: Context, pdfGenerator: PdfGenerator) {
    val htmlWebView: WebView

    init {
        htmlWebView = WebView(context).apply {
            settings.javaScriptEnabled = true
            WebView.setWebContentsDebuggingEnabled(false)
        }

        htmlWebView.apply {
            settings.javaScriptEnabled = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settings.safeBrowsingEnabled = false
            }
            // Script in the page reaches the generator object through the global name
            // PdfGenerator.
            addJavascriptInterface(pdfGenerator, "PdfGenerator")

            // The asset base URL lets relative links in the loaded page resolve against files
            // under the app's pdf asset folder.
            loadDataWithBaseURL(
                "file:///android_asset/pdf/",
                RawFileReader(context).readFile(R.raw.html_generator),
                "text/html",
                "utf-8",
                null
            )
        }
    }

    /**
     * Declares methods that page script can call to report a result string or a failure; the
     * JavascriptInterface marks make them callable from JavaScript.
     */
    interface PdfGeneratorCallback {
        /**
         * Called with the generated PDF HTML.
         *
         * @param pdfHtml generated HTML
         */
        @JavascriptInterface
        @Throws(JsonProcessingException::class)
        fun onSuccess(pdfHtml: String)

        @JavascriptInterface
        fun onFailed()
    }

    /**
     * Subscribing on the main thread is required because WebView calls must run there. biResponse
     * is spliced in unquoted, so it must already be a valid script expression such as JSON text.
     * The script's return value is dropped because the result callback is null.
     */
    fun generateHtml(biResponse: String): Single<PdfHtml> {
        return Single
            .create<PdfHtml> { emitter ->
                htmlWebView.evaluateJavascript(
                    "GenerateBIPDFHTML($biResponse,'MOBILE');",
                    null
                )
            }.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())

    }
}
