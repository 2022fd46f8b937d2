/*
 * Supplies Gson with EncryptedTokenResponseModel objects built from a stored Context; register it
 * on a GsonBuilder before parsing.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import android.content.Context;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

public class EncryptedRequestTokenModelInstanceCreator  implements InstanceCreator<EncryptedTokenResponseModel> {

    private Context context;

    public EncryptedRequestTokenModelInstanceCreator(Context context) {
        this.context = context;
    }

    /**
     * The Type argument is unused; each call returns a fresh model that shares the one Context.
     */
    @Override
    public EncryptedTokenResponseModel createInstance(Type type) {
        return new EncryptedTokenResponseModel(context);
    }
}
