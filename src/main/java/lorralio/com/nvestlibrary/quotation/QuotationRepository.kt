/*
 * Declares quotation persistence and sync as Rx operations: saving a quotation built from a
 * BiResponse emits the stored Quotation, while sync, sync-status, company-id and input updates
 * complete or emit a Status. The nested helper breaks saving into steps. The emptiness check and
 * highest-id lookup must run before the matching generate method, which takes their results as
 * arguments.
 */
package lorralio.com.nvestlibrary.quotation

import io.reactivex.Completable
import io.reactivex.Single
import lorralio.com.nvestlibrary.models.Status
import org.lorralio.bi.BiResponse

interface QuotationRepository {

    fun saveProductQuotation(biResponse: BiResponse): Single<Quotation>

    /**
     * Implemented by QuotationHelperImpl against the asset database.
     */
    interface QuotationHelper {
        fun getInputJson(inputParam: Map<String, String>): String
        fun getOutputJson(bi: Map<Int, Map<String, String>>): String?
        fun getAgentId(): String
        fun isParentQuotationTableEmpty(): Boolean
        fun getHighestParentQuotationId(): String?
        fun generateParentQuotationId(
                agentId: String,
                isParentQuotationEmpty: Boolean,
                highestParentQuotationId: String?
        ): String

        fun isQuotationTableEmpty(): Boolean
        fun getHighestQuotationId(): String?
        fun generateQuotationId(
                agentId: String,
                isQuotationEmpty: Boolean,
                highestQuotationId: String?
        ): String

        fun saveParentQuotation(parentQuotation: ParentQuotation): Boolean
        fun saveQuotation(quotation: Quotation): Boolean
    }

    fun updateProductQuotationSyncStatus(isCompulsorySync: Boolean): Completable

    fun syncProductQuotation(): Single<Status>

    fun updateCompanyQuotationId(
            quotationId: String,
            companyQuotationId: String
    ): Completable

    fun updateQuotationInputs(
            quotationId: String,
            updatedParams: Map<String, String>
    ): Completable
}
