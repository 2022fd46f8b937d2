/*
 * Jackson-mapped reply with the same remarks-and-status shape as the company quote id response.
 */
package lorralio.com.nvestlibrary.models

import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateQuotationResponse(
    @JsonProperty("Remarks")
    val remarks: String,

    @JsonProperty("Status")
    val status: Status
)
