/*
 * Lets page JavaScript hand back generated HTML as JSON: htmlGenerated parses it into PdfHtml and
 * completes the wrapped Single emitter.
 */
package lorralio.com.nvestlibrary.generatePdf.generator

import android.webkit.JavascriptInterface
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.module.kotlin.readValue
import io.reactivex.SingleEmitter
import lorralio.com.nvestlibrary.di.module.JsonModule
import lorralio.com.nvestlibrary.models.PdfHtml

class HtmlGenerator(private val emitter: SingleEmitter<PdfHtml>,
                    private val jsonMapper: JsonMapper = JsonModule.getJsonMapper()) {

    companion object {
        val jsInterfaceName: String = HtmlGenerator::class.java.simpleName
    }

    /**
     * Annotated so WebView exposes it to JavaScript; the argument must be JSON matching PdfHtml,
     * otherwise the emitter fails with the parse exception.
     */
    @JavascriptInterface
    fun htmlGenerated(html: String) {
        try {
            val pdfHtml = jsonMapper.readValue<PdfHtml>(html)
            emitter.onSuccess(pdfHtml)
        } catch (exception: Exception) {
            emitter.onError(exception)
        }
    }
}
