/*
 * Runs a repository update of a quotation's inputs in the background and reports the outcome. The
 * repository's Completable is subscribed on the io scheduler and its result is observed on the
 * Android main thread. An anonymous observer turns completion into a Success response with
 * QuotationInputsUpdated and turns an error into a Failed response with
 * QuotationInputsUpdateFailed. Each response is serialized to JSON and passed to the listener's
 * quotationInputResponse.
 */
package org.lorralio.bi.manager

import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import lorralio.com.nvestlibrary.models.Status
import lorralio.com.nvestlibrary.quotation.QuotationRepository

import org.lorralio.bi.OnBiToolStatusListener
import org.lorralio.bi.QuotationResponse
import org.lorralio.bi.toJson
import org.lorralio.bi.model.Remark
import org.lorralio.error.ExceptionHandler
import org.lorralio.error.onError

/**
 * With no listener, the update still runs and only a failure is reported, to the exception handler.
 */
class QuotationManagerImpl(
    private val quotationRepository: QuotationRepository,
    private val exceptionHandler: ExceptionHandler?,
    private val onBiToolStatusListener: OnBiToolStatusListener? = null
) : QuotationManager {

    /**
     * Returns at once; the outcome arrives later on the main thread through the listener, never as
     * a return value.
     */
    override fun updateQuotationInputs(quotationId: String, updatedParams: Map<String, String>) {
        // The repository gives a Completable, so the only outcomes are completion or an error,
        // with no payload.
        quotationRepository.updateQuotationInputs(quotationId, updatedParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onComplete() {
                    onBiToolStatusListener?.quotationInputResponse(
                        QuotationResponse(
                            remark = Remark.QuotationInputsUpdated,
                            status = Status.Success
                        ).toJson()
                    )
                }

                override fun onSubscribe(d: Disposable) {
                }

                // The Throwable goes to the exception handler, and the status stays at the default
                // Failed.
                override fun onError(e: Throwable) {
                    // The handler is called before the listener, and a null handler or listener is
                    // simply skipped.
                    exceptionHandler?.onError(e)
                    onBiToolStatusListener?.quotationInputResponse(
                        QuotationResponse(
                            remark = Remark.QuotationInputsUpdateFailed
                        ).toJson()
                    )
                }

            })
    }
}
