/*
 * Immutable record of eleven fields: strings, untyped lists and a ValidationStatus list.
 */
package lorralio.com.nvestlibrary.models

/**
 * Has the same fields as BITableX, except that the ValidationStatus list holds a different element
 * type.
 */
data class BITable(
    val Funds: List<Any>,
    val IsOutputSummaryDiff: String,
    val OutputFormat: String,
    val OutputSummaryHTML: List<Any>,
    val ProductDescription: String,
    val QuotationNum: String,
    val SystemReferenceNum: String,
    val ULIPLoopFormulas: List<Any>,
    val ValidationStatus: List<ValidationStatus>,
    val ds: String,
    val inputjson: String
)
