/*
 * Status and message read from JSON; the setters are private, so only Gson's reflection fills
 * them.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExceptionResponseModel {

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set
    @SerializedName("Status")
    @Expose
    var status: String? = null
        private set

}
