/*
 * Adapts the callback-based HtmlToPdfConvertorCustom to an RxJava Single: the conversion starts on
 * the Android main thread and its result comes back there, with onSuccess carrying the convertor's
 * File and onError its failure.
 */
package lorralio.com.nvestlibrary.generatePdf

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import org.lorralio.html_to_pdf.HtmlToPdfConvertorCustom

class RxHtmlToPdfConvertor(private val htmlToPdfConvertor: HtmlToPdfConvertorCustom) {
    companion object {
        private val TAG: String = RxHtmlToPdfConvertor::class.java.simpleName
    }

    fun convert(pdfLocation: File, htmlString: String): Single<File> {
        return Single.create<File> { emitter ->
            htmlToPdfConvertor.convert(
                pdfLocation = pdfLocation,
                htmlString = htmlString,
                onError = { emitter.onError(it) },
                onSuccess = { emitter.onSuccess(it) }
            )
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
    }
}
