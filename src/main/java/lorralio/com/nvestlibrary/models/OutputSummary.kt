/*
 * Describes one keyword in a product's output summary, read from JSON: whether it is shown, its
 * name and keyword text, its BiRow and DisplayType, and its section and option.
 */
package lorralio.com.nvestlibrary.models

import com.fasterxml.jackson.annotation.JsonProperty
import lorralio.com.nvestlibrary.lorralioWebModel.BiRow
import lorralio.com.nvestlibrary.lorralioWebModel.DisplayType

/**
 * Display maps onto isDisplay, whose name Jackson would otherwise derive differently; displayValue
 * has no annotation and binds under its own name.
 */
data class OutputSummary(
    @JsonProperty("Id") var id: Int = 0,
    @JsonProperty("ProductId")
    var productId: Int = 0,
    @JsonProperty("Display")
    var isDisplay: Boolean = false,
    @JsonProperty("OutputKeywordName")
    var outputKeywordName: String? = null,
    @JsonProperty("OutputKeyword")
    var outputKeyword: String? = null,
    @JsonProperty("BI_Row")
    var biRow: BiRow? = null,
    @JsonProperty("DisplayType")
    var displayType: DisplayType? = null,
    @JsonProperty("Section")
    var section: String? = null,
    @JsonProperty("OptionId")
    var optionId: String? = null,
    @JsonProperty("SectionHeading")
    var sectionHeading: String? = null,
    var displayValue: String? = null
)
