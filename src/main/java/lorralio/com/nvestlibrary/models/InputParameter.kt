package lorralio.com.nvestlibrary.models

import com.google.gson.annotations.SerializedName

/**
 * One input as the BI page returns it, read with Gson from {"Key": ..., "Value": ...}.
 */
data class InputParameter(
    @SerializedName(value = "Key", alternate = ["key"])
    val key: String,
    @SerializedName(value = "Value", alternate = ["value"])
    val value: String
)
