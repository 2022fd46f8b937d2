package lorralio.com.nvestlibrary.lorralioWebModel

import android.content.Context
import com.google.gson.InstanceCreator
import java.lang.reflect.Type

/**
 * Instance creator for parsing special type with additional context.
 * @param context Application context
 */

class EncryptedTokenInstanceCreator(private val context: Context):
    InstanceCreator<EncryptedTokenResponseModel> {

    /**
     * Gson builds each instance here instead of reflectively, so every parsed model holds the
     * supplied context.
     */
    override fun createInstance(type: Type): EncryptedTokenResponseModel {
        return EncryptedTokenResponseModel(context = context)
    }
}
