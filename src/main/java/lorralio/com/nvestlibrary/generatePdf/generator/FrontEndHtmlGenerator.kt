/*
 * Receives JSON from page JavaScript through htmlGenerated, parses it into PdfHtml and completes
 * the wrapped emitter with the result.
 */
package lorralio.com.nvestlibrary.generatePdf.generator

import android.webkit.JavascriptInterface
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.module.kotlin.readValue
import io.reactivex.SingleEmitter
import lorralio.com.nvestlibrary.di.module.JsonModule
import lorralio.com.nvestlibrary.models.PdfHtml

class FrontEndHtmlGenerator(private val emitter: SingleEmitter<PdfHtml>,
                       private val jsonMapper: JsonMapper = JsonModule.getJsonMapper()) {

    companion object {
        val jsInterfaceName: String = FrontEndHtmlGenerator::class.java.simpleName
    }

    /**
     * A parse failure becomes onError, so the subscriber gets either the parsed PdfHtml or the
     * Jackson exception.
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
