/*
 * Models the BI response exchanged as JSON through Jackson, with property names set by the
 * annotations, and toJson writes it with the shared mapper from JsonModule.
 */
package org.lorralio.bi

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import lorralio.com.nvestlibrary.models.Status
import lorralio.com.nvestlibrary.models.StringKeyValuePair
import lorralio.com.nvestlibrary.models.ValidationIpResponse
import lorralio.com.nvestlibrary.lorralioWebModel.RiderTableBiModel
import lorralio.com.nvestlibrary.di.module.JsonModule

import org.lorralio.bi.model.Funds
import org.lorralio.bi.model.Remark

/**
 * status starts as Failed and quotationId as null, and both are var so they can be set after
 * construction. productValidationIp throws NoSuchElementException when validationIpList is empty.
 */
data class BiResponse(
    @JsonProperty("InputParameters")
    val inputParameters: Map<String, String> = emptyMap(),

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY, value = "BITable")
    val biOutput: BiOutput? = null,

    @JsonProperty("Remarks")
    val remark: Remark? = null,

    @JsonProperty("Errors")
    val errors: List<StringKeyValuePair> = emptyList(),

    @JsonProperty("Validation")
    val validationIpList: List<ValidationIpResponse> = emptyList(),

    @JsonProperty("FundDetails")
    val funds: List<Funds> = emptyList(),

    @JsonProperty("riderTableBI")
    val riderTableBI: List<RiderTableBiModel> = ArrayList(),

    @JsonProperty("QuotationId")
    var quotationId: String? = null,

    @JsonProperty("Status")
    var status: Status = Status.Failed
) {
    /**
     * BITable works one way in each direction: reading JSON fills the write-only biOutput, and
     * writing JSON emits this read-only table. A null biOutput is written as two empty lists.
     */
    @get:JsonProperty(access = JsonProperty.Access.READ_ONLY, value = "BITable")
    val biTable: Map<String, List<Map<String, String>>>
        get() = biOutput.toBiTable()

    // The first validation entry belongs to the product itself.
    @get:JsonIgnore
    val productValidationIp: ValidationIpResponse
        get() = validationIpList.first()

    // All validation entries after the product's one belong to riders.
    @get:JsonIgnore
    val riderValidationIpList: List<ValidationIpResponse>
        get() = validationIpList.drop(1)
}

/**
 * Serializes through the getter-side annotations, so the output carries the flattened BITable and
 * leaves out the JsonIgnore properties.
 */
fun BiResponse.toJson() = JsonModule.getJsonMapper().writeValueAsString(this)
