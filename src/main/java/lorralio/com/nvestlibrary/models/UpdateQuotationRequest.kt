/*
 * Pairs a quotation id with string-to-string inputs, serialized under the UpdateInputs JSON key.
 */
package lorralio.com.nvestlibrary.models

import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateQuotationRequest(
    @JsonProperty("QuotationId")
    val quotationId: String,

    @JsonProperty("UpdateInputs")
    val updatedParams: Map<String, String>
)
