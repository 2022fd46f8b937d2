/*
 * Turns a quotation into a PDF through a chain of asynchronous steps. generatePdf stores the
 * output location, checks connectivity, syncs the product quotation and sets its sync status to
 * false, then parses the BI data. The parsed JSON goes through jsHtmlGenerator, and jsHtmlObserver
 * or the JavaScript onSuccess bridge converts the product HTML into a PDF at pdfLocation. A
 * success resets the stored file and location and clears disposable, so each run needs a new
 * generatePdf call.
 */
package org.lorralio.pdf

import android.content.Context
import android.webkit.JavascriptInterface
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import lorralio.com.nvestlibrary.di.module.JsonModule
import lorralio.com.nvestlibrary.di.module.NetworkModule
import lorralio.com.nvestlibrary.generatePdf.BiParser
import lorralio.com.nvestlibrary.generatePdf.RxHtmlToPdfConvertor
import lorralio.com.nvestlibrary.generatePdf.generator.JsHtmlGenerator
import lorralio.com.nvestlibrary.generatePdf.utils.ProductPdfUtils
import lorralio.com.nvestlibrary.models.PdfHtml
import lorralio.com.nvestlibrary.models.PdfRemark
import lorralio.com.nvestlibrary.models.Status
import lorralio.com.nvestlibrary.quotation.QuotationRepository
import org.lorralio.bi.OnBiToolStatusListener
import org.lorralio.bi.model.Remark
import org.lorralio.error.ExceptionHandler
import org.lorralio.error.onError
import org.lorralio.html_to_pdf.HtmlToPdfConvertorCustom

/**
 * Both listeners are optional; when exceptionHandler or onBiToolStatusListener is null, the errors
 * or results meant for it are dropped without notice.
 */
class PdfGenerator(
    val context: Context,
    private val exceptionHandler: ExceptionHandler? = null,
    private val quotationRepository: QuotationRepository,
    private val onBiToolStatusListener: OnBiToolStatusListener? = null
) : JsHtmlGenerator.PdfGeneratorCallback {

    companion object {
        @JvmStatic
        private val TAG = PdfGenerator::class.java.simpleName
    }

    /**
     * Relative links in the generated HTML resolve against the pdf folder of the app assets,
     * because the converter loads the page with this base URL.
     */
    private val htmlToPdfConvertor = HtmlToPdfConvertorCustom(context).apply {
        setBaseUrl("file:///android_asset/pdf/")
    }

    private var pdfFile: File? = null
    /**
     * Read with !! by both conversion paths; it is null before the first generatePdf and after
     * each success, so a conversion starting then throws NullPointerException.
     */
    private var pdfLocation: File? = null

    private val rxHtmlToPdfConvertor = RxHtmlToPdfConvertor(htmlToPdfConvertor)

    private val jsHtmlGenerator = JsHtmlGenerator(context, this)

    /**
     * Holds the parse, HTML, sync and status subscriptions so invokeOnPdfGeneratedCallback can
     * dispose them together; the conversion observers do not add theirs.
     */
    private val disposable = CompositeDisposable()

    /**
     * Passes the parsed BI JSON to jsHtmlGenerator, whose result goes to jsHtmlObserver; parse
     * errors go to exceptionHandler.
     */
    private val biParserObserver: SingleObserver<String> = object : SingleObserver<String> {
        override fun onSubscribe(d: Disposable) {
            disposable.add(d)
        }

        override fun onSuccess(biJson: String) {
            jsHtmlGenerator.generateHtml(biJson).subscribe(jsHtmlObserver)
        }

        override fun onError(e: Throwable) {
            exceptionHandler?.onError(e)
        }
    }

    private val jsHtmlObserver = object : SingleObserver<PdfHtml> {
        override fun onSubscribe(d: Disposable) {
            disposable.add(d)
        }

        override fun onSuccess(pdfHtml: PdfHtml) {
            val html = ProductPdfUtils(context, pdfHtml).generateProductHtml()
            rxHtmlToPdfConvertor.convert(pdfLocation!!, html)
                .subscribe(object : SingleObserver<File> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(pdfFile: File) {
                        this@PdfGenerator.pdfFile = pdfFile
                        invokeOnPdfGeneratedCallback()
                    }

                    // Conversion failures reach the listener as a failed PdfRemark, while HTML
                    // generation errors below go to exceptionHandler.
                    override fun onError(e: Throwable) {
                        onBiToolStatusListener?.pdfResponse(
                            PdfRemark(
                                false,
                                "PDF Generation Failed"
                            )
                        )
                    }
                })
        }

        override fun onError(e: Throwable) {
            exceptionHandler?.onError(e)
        }
    }

    /**
     * The location is stored before any asynchronous work so later stages can read it. The company
     * quotation id update is subscribed without an observer, so the chain neither waits for it nor
     * sees its errors. The catch covers only exceptions thrown while starting these calls.
     */
    fun generatePdf(companyQuotationId: String, quotationId: String, pdfLocation: File) {
        try {
            this.pdfLocation = pdfLocation
            quotationRepository.updateCompanyQuotationId(quotationId, companyQuotationId)
                .subscribe()
            // With no connection the listener is told, as syncQuotations does.
            NetworkModule.checkInternetConnection({
                // Runs only after both the sync and the status update succeed.
                syncProductQuotation {
                    BiParser().parseBi(companyQuotationId, quotationId)
                        .subscribe(biParserObserver)
                }
            }, { onBiToolStatusListener?.pdfResponse(PdfRemark(false, Remark.noInternetConnection)) })
        } catch (e: Exception) {
            exceptionHandler?.onError(e)
        }
    }

    fun syncProductQuotation(syncSuccess: () -> Unit) {
        // The sync runs on the io scheduler, and the callbacks below run on the main thread.
        quotationRepository.syncProductQuotation().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<Status> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onSuccess(status: Status) {
                    // Any status other than Status.Success ends the run with a sync failure
                    // remark.
                    if (status == Status.Success) {
                        updateProductQuotationSyncStatus {
                            syncSuccess()
                        }
                    } else {
                        onBiToolStatusListener?.pdfResponse(
                            PdfRemark(
                                false,
                                "Quotation Syncing Failed"
                            )
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    onBiToolStatusListener?.pdfResponse(
                        PdfRemark(
                            false,
                            "Quotation Syncing Failed"
                        )
                    )
                }
            })
    }

    private fun updateProductQuotationSyncStatus(onSuccess: () -> Unit) {
        // A failure here ends the run with the same remark as a failed sync.
        quotationRepository.updateProductQuotationSyncStatus(false).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onComplete() {
                    onSuccess()
                }

                override fun onError(e: Throwable) {
                    onBiToolStatusListener?.pdfResponse(
                        PdfRemark(
                            false,
                            "Quotation Syncing Failed"
                        )
                    )
                }
            })
    }

    @JavascriptInterface
    @Throws(JsonProcessingException::class)
    override fun onSuccess(pdfHtmlJson: String) {
        val pdfHtml = JsonModule.jsonMapper.readValue(
            pdfHtmlJson,
            object : TypeReference<PdfHtml>() {})
        val html = ProductPdfUtils(context, pdfHtml).generateProductHtml()
        rxHtmlToPdfConvertor.convert(pdfLocation!!, html)
            .subscribe(object : SingleObserver<File> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(pdfFile: File) {
                    this@PdfGenerator.pdfFile = pdfFile
                    invokeOnPdfGeneratedCallback()
                }

                override fun onError(e: Throwable) {
                    onBiToolStatusListener?.pdfResponse(PdfRemark(false, "PDF Generation Failed"))
                }
            })
    }

    @JavascriptInterface
    override fun onFailed() {

    }

    private fun invokeOnPdfGeneratedCallback() {
        // Success is reported only when a file was stored; clearing the fields and disposable
        // afterwards leaves no location or subscriptions for the next run.
        if (pdfFile != null) {
            onBiToolStatusListener?.pdfResponse(PdfRemark(true, "PDF Generated Successfully"))
            pdfFile = null
            pdfLocation = null
            disposable.clear()
        }
    }

}
