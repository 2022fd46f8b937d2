/*
 * Defines the outcome messages of BI tool operations as a closed set of singleton objects. Each
 * object carries one display string taken from the companion constants. The groups cover product
 * sync, validation, BI generation, quotation sync, connectivity and quotation input updates.
 * QuotationManagerImpl places QuotationInputsUpdated or QuotationInputsUpdateFailed into a
 * QuotationResponse, so these values reach listeners inside serialized JSON.
 */
package org.lorralio.bi.model

/**
 * remark is typed Any, though every subclass here passes a String constant.
 */
sealed class Remark(val remark: Any) {
    object ProductInSync : Remark(productInSync)

    //Validation Remarks
    object FrontendValidationFailed : Remark(frontendValidationFailed)
    object ProductValidationFailed : Remark(productValidationFailed)
    object RiderValidationFailed : Remark(riderValidationFailed)

    //BI Remarks
    object BiGenerated : Remark(biGenerated)
    object BiGenerationFailed : Remark(biGenerationFailed)

    //Quotation Sync Remarks
    object QuotationSynced : Remark(quotationSynced)
    object QuotationSyncFailed : Remark(quotationSyncFailed)

    object NoInternetConnection : Remark(noInternetConnection)

    object CompulsorySyncRequired : Remark(compulsorySyncRequired)

    object QuotationInputsUpdated : Remark(quotationInputsUpdated)
    object QuotationInputsUpdateFailed : Remark(quotationInputsUpdateFailed)

    /**
     * These are const vals, which are inlined at compile time, so the objects above can use them
     * before the companion is initialized.
     */
    companion object {
        const val productInSync = "Product In Sync"

        //Validation Remarks
        const val frontendValidationFailed = "Frontend Validation Failed"
        const val productValidationFailed = "Product Validation Failed"
        const val riderValidationFailed = "Rider Validation Failed"

        //BI Remarks
        const val biGenerated = "BI Generated Successfully"
        const val biGenerationFailed = "Error in BI Generation"

        //Quotation Sync Remarks
        const val quotationSynced = "Quotation Synced to the server"
        const val quotationSyncFailed = "Quotation Sync failed"

        const val compulsorySyncRequired = "Compulsory quotation sync is required"

        const val noInternetConnection = "Check Internet connection"

        const val quotationInputsUpdated = "Quotations inputs updated"
        const val quotationInputsUpdateFailed = "Quotations inputs update failed"

    }
}
