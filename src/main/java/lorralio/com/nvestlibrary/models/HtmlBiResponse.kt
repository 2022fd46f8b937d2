/*
 * Carries an HTML-oriented BI result whose getters carry Jackson names, so JSON output uses keys
 * such as IsOutputSummaryDiff rather than the Kotlin property names. Callers build it through
 * createFrom, which defaults every argument except riderTableBI and turns the input-parameter map
 * into a list of key/value pairs. No validation happens here, so nullable fields may be null and
 * lists may be empty.
 */
package lorralio.com.nvestlibrary.models

import com.fasterxml.jackson.annotation.JsonProperty
import lorralio.com.nvestlibrary.lorralioWebModel.Fund
import lorralio.com.nvestlibrary.lorralioWebModel.RiderTableBiWithOtherInfoModel
import org.lorralio.bi.BiOutput

/**
 * Property and JSON names differ in places: companyQuotationId is written as QuotationNum and
 * quotationId as SystemReferenceNum. Renaming a property leaves the JSON unchanged, but editing an
 * annotation does not.
 */
data class HtmlBiResponse(
		@get:JsonProperty(value = "IsOutputSummaryDiff")
		val isUsingDynamicOutputSummary: Int,
		@get:JsonProperty(value = "OutputFormat")
		val outputFormat: OutputFormat?,
		@get:JsonProperty(value = "OutputSummaryHTML")
		val outputSummaryList: List<OutputSummary>,
		@get:JsonProperty(value = "ProductDescription")
		val productDescription: String?,
		@get:JsonProperty(value = "QuotationNum")
		val companyQuotationId: String?,
		@get:JsonProperty(value = "SystemReferenceNum")
		val quotationId: String?,
		@get:JsonProperty(value = "ULIPLoopFormulas")
		val ulipLoopFormulaList: List<String>,
		@get:JsonProperty(value = "BITable")
		val biOutput: BiOutput?,
		@get:JsonProperty(value = "InputParameters")
		val inputParameters: List<StringKeyValuePair>,
		@get:JsonProperty(value = "ProductMaster")
		val productMaster: Product,
		@get:JsonProperty(value = "Funds")
		val funds: List<Fund>,
		@get:JsonProperty(value = "riderTableBI")
		val riderTableBI: List<RiderTableBiWithOtherInfoModel>
) {
	companion object {
		/**
		 * Builds a response, converting the input parameter map into a list of key/value pairs.
		 */
		fun createFrom(
				companyQuotationId: String? = null,
				quotationId: String? = null,
				biOutput: BiOutput? = null,
				isUsingDynamicOutputSummary: Int = 0,
				outputFormat: OutputFormat? = null,
				outputSummaryList: List<OutputSummary> = emptyList(),
				productDescription: String? = null,
				ulipFormulaList: List<String> = emptyList(),
				inputParameters: Map<String, String> = emptyMap(),
				productMaster: Product = Product(),
				funds: List<Fund> = emptyList(),
				riderTableBI: List<RiderTableBiWithOtherInfoModel>) =
				HtmlBiResponse(
						isUsingDynamicOutputSummary = isUsingDynamicOutputSummary,
						outputFormat = outputFormat,
						outputSummaryList = outputSummaryList,
						productDescription = productDescription,
						companyQuotationId = companyQuotationId,
						quotationId = quotationId,
						ulipLoopFormulaList = ulipFormulaList,
						biOutput = biOutput,
						inputParameters = inputParameters.map {
							// Each map entry becomes one pair, in the map's own iteration order;
							// for an ordered map such as {age=30, term=20} this yields [age/30,
							// term/20], and an empty map yields an empty list.
							StringKeyValuePair(
									key = it.key,
									value = it.value)
						},
						productMaster = productMaster,
						funds = funds,
						riderTableBI = riderTableBI)
	}
}
