/*
 * Supplies Gson with DeletedProductDetails objects built from a stored Context; register it on a
 * GsonBuilder before parsing.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import android.content.Context;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

public class DeletedProductDetailsInstanceCreator  implements InstanceCreator<DeletedProductDetails> {

    private Context context;

    public DeletedProductDetailsInstanceCreator(Context context) {
        this.context = context;
    }

    /**
     * The Type argument is unused; each call returns a fresh object that shares the one Context.
     */
    @Override
    public DeletedProductDetails createInstance(Type type) {
        return new DeletedProductDetails(context);
    }
}
