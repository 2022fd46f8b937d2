/*
 * Error report body for Gson, with JSON keys set by @SerializedName; each field defaults to null.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals and copy work on all five fields.
 */
data class ExceptionErrorRequestModel(
    @SerializedName("ErrorTime")
    @Expose
    var errorTime: String? =null,
    @SerializedName("Reference")
    @Expose
    var reference: String? =null,
    @SerializedName("Inputvarues")
    @Expose
    var inputvarues: String? =null,
    @SerializedName("ExceptionDetails")
    @Expose
    var exceptionDetails: String? =null,
    @SerializedName("AgentCode")
    @Expose
    var agentCode: String? =null
)
