package org.lorralio.bi

import lorralio.com.nvestlibrary.di.module.JsonModule

/**
 * Builds the JSON string handed to quotationInputResponse.
 */
fun QuotationResponse.toJson() = JsonModule.getJsonMapper().writeValueAsString(this)
