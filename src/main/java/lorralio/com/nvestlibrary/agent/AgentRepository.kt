/*
 * Fetches agent details from the remote service using the device's Android id, and stores them in
 * the local key-value store or checks whether they are already there. AgentDetailManager calls
 * getAgentDetail only when isAgentDetailPresent returns false.
 */
package lorralio.com.nvestlibrary.agent

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.UUID
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.commonMethod.DeviceUtils
import lorralio.com.nvestlibrary.lorralioWebInterface.LorralioService

class AgentRepository(
    private val context: Context,
    private val lorralioService: LorralioService
) {

    fun getAgentDetail(): Single<AgentDetail> {
        // Falls back to a random id when the device has no Android id
        val androidId = DeviceUtils.getDeviceAndroidId(context)
            .takeIf { it.isNullOrEmpty().not() }
            ?: UUID.randomUUID().toString().uppercase(Locale.ROOT)
        // Both subscription and delivery use the io scheduler, so callers get the result off the
        // main thread.
        return lorralioService.getAgentId(androidId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    fun saveAgentDetail(agentDetail: AgentDetail) {
        // Returns before the writes finish.
        Completable.fromAction {
            CommonMethod.addDataToKeyValueStore(
                "@AGENTID",
                agentDetail.agentId
            )
            CommonMethod.addDataToKeyValueStore(
                "@HIGHEST_COMBINED_QUOTATION_ID",
                agentDetail.highestCombinedQuotationId
            )
            CommonMethod.addDataToKeyValueStore(
                "@HIGHEST_QUOTATION_ID",
                agentDetail.highestQuotationId
            )
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Details count as present when the stored agent id is non-null and not blank. The quotation
     * ids are not checked.
     */
    fun isAgentDetailPresent() = AgentDetail.get().agentId.isNullOrBlank().not()
}
