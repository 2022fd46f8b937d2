/*
 * Holds one product quotation as stored in the Quotation table, and names that table's columns in
 * its companion so insert code can refer to them; QuotationHelperImpl.saveQuotation reads these
 * fields in matching column order.
 */
package lorralio.com.nvestlibrary.quotation

data class Quotation(

        var companyQuotationId: String? = null,
        val quotationId: String,
        val parentQuotationId: String? = null,
        val productId: Int? = 0,
        val solutionId: Int? = 0,
        val solutionType: String? = null,
        val inputJson: String? = null,
        val outputJson: String? = null,
        val agentId: String,
        val riderTableBi: String? = null
) {
    /**
     * These are column names, not field names: parentQuotationId is written under
     * COMBO_QUOTATION_ID when a quotation is saved.
     */
    companion object {
        const val COMPANY_QUOTATION_ID = "CompanyQuoteId"
        const val QUOTATION_ID = "QuotationId"
        const val PARENT_QUOTATION_ID = "ParentId"
        const val SOLUTION_ID = "SolutionId"
        const val PRODUCT_ID = "ProductId"
        const val INPUT_JSON = "InputString"
        const val OUTPUT_JSON = "OutputJSON"
        const val AGENT_ID = "AgentId"
        const val RIDER_BI_TABLE = "RiderBiTableJson"
        const val COMBO_QUOTATION_ID = "ComboQuotationId"
        const val COMPANY_QUOTE_ID_SYNC_DATE_TIME = "CompanyQuoteIdSyncDateTime"
        const val INPUT_JSON_SYNC_DATE_TIME = "InputJsonSyncDateTime"
        const val SYNC_DATE_TIME = "SyncDateTime"
    }
}
