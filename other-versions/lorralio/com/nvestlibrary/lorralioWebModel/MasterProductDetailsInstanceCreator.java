/*
 * Supplies Gson with MasterProductDetailModel objects built from a stored Context; register it on
 * a GsonBuilder before parsing.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import android.content.Context;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

public class MasterProductDetailsInstanceCreator  implements InstanceCreator<MasterProductDetailModel> {

    private Context context;

    public MasterProductDetailsInstanceCreator(Context context) {
        this.context = context;
    }

    /**
     * The Type argument is unused; each call returns a fresh model that shares the one Context.
     */
    @Override
    public MasterProductDetailModel createInstance(Type type) {
        return new MasterProductDetailModel(context);
    }
}
