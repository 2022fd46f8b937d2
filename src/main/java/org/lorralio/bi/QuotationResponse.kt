/*
 * Carries a Remark and a Status for listener callbacks; toJson writes them under the keys Remarks
 * and Status.
 */
package org.lorralio.bi

import com.fasterxml.jackson.annotation.JsonProperty

import lorralio.com.nvestlibrary.di.module.JsonModule
import lorralio.com.nvestlibrary.models.Status

import org.lorralio.bi.model.Remark

/**
 * Status defaults to Failed, so only responses built with Status.Success report success.
 */
data class QuotationResponse(
    @JsonProperty(value = "Remarks")
    val remark: Remark? = null,
    @JsonProperty("Status")
    var status: Status = Status.Failed
)

fun QuotationResponse.toJson() = JsonModule.getJsonMapper().writeValueAsString(this)
