/*
 * Contract for pushing changed quotation input parameters, keyed by quotation id.
 */
package org.lorralio.bi.manager

interface QuotationManager {

    fun updateQuotationInputs(quotationId: String, updatedParams: Map<String, String>)
}
