/*
 * Immutable record with the same eleven fields as BITable, holding ValidationStatuX elements.
 */
package lorralio.com.nvestlibrary.models

/**
 * Example uses this variant, so its BITable's ValidationStatus list holds ValidationStatuX items.
 */
data class BITableX(
    val Funds: List<Any>,
    val IsOutputSummaryDiff: String,
    val OutputFormat: String,
    val OutputSummaryHTML: List<Any>,
    val ProductDescription: String,
    val QuotationNum: String,
    val SystemReferenceNum: String,
    val ULIPLoopFormulas: List<Any>,
    val ValidationStatus: List<ValidationStatuX>,
    val ds: String,
    val inputjson: String
)
