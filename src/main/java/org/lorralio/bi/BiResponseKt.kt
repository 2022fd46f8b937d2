package org.lorralio.bi

import lorralio.com.nvestlibrary.di.module.JsonModule

/**
 * Serializes with the shared JsonModule mapper, so its configuration decides the output.
 */
fun BiResponse.toJson() = JsonModule.getJsonMapper().writeValueAsString(this)
