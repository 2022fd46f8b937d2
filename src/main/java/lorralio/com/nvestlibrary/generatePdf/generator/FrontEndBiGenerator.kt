package lorralio.com.nvestlibrary.generatePdf.generator

import android.content.Context
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import lorralio.com.nvestlibrary.R
import lorralio.com.nvestlibrary.commonMethod.fileReader.RawFileReader
import org.lorralio.bi.ProductBiGenerator

/**
 * Hosts an offscreen WebView that runs the bundled html_generator page. productBiGenerator is
 * exposed to the page's scripts under the name "productBiGenerator".
 */
internal class FrontEndBiGenerator(private val context: Context, productBiGenerator: ProductBiGenerator) {

    companion object {
        private val TAG: String = FrontEndBiGenerator::class.java.simpleName
    }

    var globalonPageFinished:Boolean = false
    var callLorralioResponseState:Boolean = false
    var htmlWebView: WebView
    var inputParams:String

    /**
     * A request that arrived before the page loaded is run here, using the stored inputParams.
     */
    inner class NewWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {

            super.onPageFinished(view, url)
            globalonPageFinished = true
            if(callLorralioResponseState) {
                println("inside generateFrontEndBi")
                htmlWebView.evaluateJavascript("CreateLorralioResponse($inputParams,'MOBILE');", null)
                println("CreateLorralioResponse called")
            }
        }
    }

    /**
     * CreateLorralioResponse exists only once the page has loaded. A call made earlier is stored and
     * run from onPageFinished, and only the last early inputParams is kept. The value is spliced
     * into the script as-is, so it must be a valid JavaScript expression such as a JSON object
     * literal.
     */
    fun generateFrontEndBi(inputParams: String){
        if(callLorralioResponseState && globalonPageFinished){
            println("inside generateFrontEndBi")
            htmlWebView.evaluateJavascript("CreateLorralioResponse($inputParams,'MOBILE');", null)
            println("CreateLorralioResponse called")
        }else{
            if(globalonPageFinished) {
                println("inside generateFrontEndBi")
                htmlWebView.evaluateJavascript("CreateLorralioResponse($inputParams,'MOBILE');", null)
                println("CreateLorralioResponse called")
            }else {
                // Once set, this flag is never cleared; after the page loads every call evaluates immediately.
                callLorralioResponseState = true
                this.inputParams = inputParams
            }
        }
    }

    init {
        htmlWebView = WebView(context)
        htmlWebView.settings.javaScriptEnabled = true
        WebView.setWebContentsDebuggingEnabled(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            htmlWebView.settings.safeBrowsingEnabled = false
        }
        htmlWebView.addJavascriptInterface(productBiGenerator, "productBiGenerator")
        val htmlGenerator = RawFileReader(context).readFile(R.raw.html_generator)
        htmlWebView.webChromeClient = WebChromeClient()
        htmlWebView.webViewClient = NewWebViewClient()
        // Relative references in the page resolve against assets/pdf.
        htmlWebView.loadDataWithBaseURL("file:///android_asset/pdf/", htmlGenerator, "text/html", "utf-8", null)
        println("Html loaded")
        println("thread name${Thread.currentThread()}")
        inputParams =""
    }
}
