/*
 * Immutable holder for one BI result as passed to a front end: BI and rider tables as strings,
 * errors, validation entries, fund details, status and a ULIP flag.
 */
package lorralio.com.nvestlibrary.models

import org.lorralio.bi.model.Funds
import org.lorralio.error.ErrorMessageX

data class FrontEndBiResponse(
	val BITable: String,
	val Errors: List<ErrorMessageX>,
	val InputParameters: String,
	val QuotationId: String,
	val Remarks: String,
	val Status: String,
	val Validation: List<Validation>,
	val FundDetails: List<Funds>,
	val riderTableBI: String,
	val isUlip: Boolean)
