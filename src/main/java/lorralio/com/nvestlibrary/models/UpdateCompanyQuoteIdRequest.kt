/*
 * Pairs a quotation id with its company quotation id, serialized by Jackson under PascalCase
 * names.
 */
package lorralio.com.nvestlibrary.models

import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateCompanyQuoteIdRequest(
    @JsonProperty("QuotationId")
    val quotationId: String,

    @JsonProperty("CompanyQuotationId")
    val companyQuotationId: String
)
