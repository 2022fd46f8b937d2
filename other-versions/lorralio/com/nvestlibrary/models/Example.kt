/*
 * Immutable record pairing a BITableX with error, input-parameter and validation lists and three
 * strings.
 */
package lorralio.com.nvestlibrary.models

data class Example(
    val BITable: BITableX,
    val Errors: List<Any>,
    val InputParameters: List<InputParameterX>,
    val QuotationId: String,
    val Remarks: String,
    val Status: String,
    val Validation: List<ValidationX>
)
