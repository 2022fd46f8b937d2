/*
 * Holds one product's output configuration as mapped by Jackson from JSON; every field is mutable
 * and defaulted, so an instance can be built with no arguments.
 */
package lorralio.com.nvestlibrary.models

import com.fasterxml.jackson.annotation.JsonProperty

data class OutputFormat(
    @JsonProperty("OutputID")
    var outputId: Int = 0,
    @JsonProperty("ProductId")
    var productId: Int = 0,
    var pt: String? = null,
    var ppt: String? = null,
    @JsonProperty("OutputText")
    var outputText: String? = null,
    @JsonProperty("Disclaimer")
    var disclaimer: String? = null,
    @JsonProperty("OutputSummary")
    var outputSummary: String? = null,
    @JsonProperty("UlipSummaryText")
    var ulipSummaryText: String? = null,
    @JsonProperty("Options")
    var options: List<Int> = emptyList()
)
