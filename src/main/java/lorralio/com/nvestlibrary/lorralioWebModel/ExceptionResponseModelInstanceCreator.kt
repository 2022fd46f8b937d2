package lorralio.com.nvestlibrary.lorralioWebModel

import android.content.Context
import com.google.gson.InstanceCreator
import java.lang.reflect.Type

/**
 * Instance creator for parsing special type with additional context.
 * @param context Application context
 */

class ExceptionResponseModelInstanceCreator(private val context: Context):
    InstanceCreator<ExceptionResponseModel> {

    /**
     * Returns a new, empty model for each parse, and Gson then fills its fields from the JSON.
     */
    override fun createInstance(type: Type): ExceptionResponseModel {
        return ExceptionResponseModel()
    }
}
