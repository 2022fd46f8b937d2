/*
 * Gson-mapped key/value pair; both fields may be null after parsing.
 */
package org.lorralio.error

import com.google.gson.annotations.SerializedName

data class ErrorMessageX(
    @SerializedName("key")
    val key: String?,
    @SerializedName("value")
    val value: String?
)
