/*
 * Makes sure agent details are stored locally, fetching them from the server only when no agent id
 * is stored yet. The Completable checks the store first and completes at once if details are
 * present. Otherwise it checks connectivity, requests the details through the repository, starts
 * saving them and completes. Without internet it fails with DeviceRegistrationFailedException.
 * Work is subscribed on the io scheduler and results are delivered on the Android main thread.
 */
package lorralio.com.nvestlibrary.agent

import io.reactivex.Completable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import lorralio.com.nvestlibrary.di.module.NetworkModule

class AgentDetailManager(private val agentRepository: AgentRepository) {

    /**
     * Collects the subscriptions of the inner agent-detail requests.
     */
    private val disposable = CompositeDisposable()

    fun fetchAgentDetail(): Completable {
        return Completable
            .create { emitter ->
                if (agentRepository.isAgentDetailPresent()) emitter.onComplete()
                else {
                    // Only the missing-details path needs the network.
                    NetworkModule.checkInternetConnection(onInternetAvailable = {
                        agentRepository
                            .getAgentDetail()
                            .subscribe(object : SingleObserver<AgentDetail> {
                                override fun onSuccess(t: AgentDetail) {
                                    agentRepository.saveAgentDetail(t)
                                    emitter.onComplete()
                                }

                                override fun onError(e: Throwable) {
                                    // Request errors reach the caller unchanged.
                                    emitter.onError(e)
                                }

                                override fun onSubscribe(d: Disposable) {
                                    disposable.add(d)
                                }
                            })
                    },
                        onInternetUnavailable = { emitter.onError(DeviceRegistrationFailedException()) })
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
