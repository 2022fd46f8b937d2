/*
 * Exposes frontEndBiResponse to page JavaScript, so that the string it passes completes the
 * wrapped Single emitter.
 */
package lorralio.com.nvestlibrary.generatePdf.generator

import android.webkit.JavascriptInterface
import io.reactivex.SingleEmitter

class FrontEndBiObserver(private val emitter:SingleEmitter<String>) {

    companion object {
        val jsInterfaceName: String = FrontEndBiObserver::class.java.simpleName
    }

    /**
     * Only the first result reaches the subscriber; a Single emitter ignores later signals.
     */
    @JavascriptInterface
    fun frontEndBiResponse(biData:String){
        try {
            emitter.onSuccess(biData)
        } catch (exception: Exception) {
            emitter.onError(exception)
        }
    }
}
