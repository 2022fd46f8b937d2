/*
 * Jackson-mapped reply carrying remarks text and a Success or Failed status.
 */
package lorralio.com.nvestlibrary.models

import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateCompanyQuoteIdResponse(
    @JsonProperty("Remarks")
    val remarks: String,

    @JsonProperty("Status")
    val status: Status
)
