/*
 * Relays sync progress from one broadcast to another. When a broadcast with the action
 * "com.example.Broadcast" arrives, onReceive reads two dynamic parameters, the product under sync
 * and the sync-complete status, from GenericDTO. It then re-broadcasts their values through
 * sendMessage under the action "com.example.updater". Any other action is only logged.
 */
package lorralio.com.nvestlibrary.landingfragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorralio.com.nvestlibrary.commonMethod.CommonMethod;
import lorralio.com.nvestlibrary.commonMethod.GenericDTO;
import lorralio.com.nvestlibrary.lorralioWebModel.DynamicParams;

public class LorralioProductUpdateReceiver extends BroadcastReceiver {

    private static String TAG = LorralioProductUpdateReceiver.class.getSimpleName();
    private ProgressDialog progressDialog;

    public LorralioProductUpdateReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonMethod.log(TAG, "Action " + intent.getAction());
        if (intent.getAction().equals("com.example.Broadcast")) {
            DynamicParams productUnderSync = GenericDTO.getDynamicParamByKey("@PRODUCT_UNDER_SYNC");
            DynamicParams syncStatus = GenericDTO.getDynamicParamByKey("@IS_SYNC_COMPLETE");
            // With both values present the product value goes out as the count. With only the
            // status present the count extra is null. Without a status nothing is sent.
            if (productUnderSync != null && syncStatus != null) {
                CommonMethod.log(TAG, "Key " + productUnderSync.getFieldValue() + " value " + productUnderSync.getFieldKey());
                sendMessage(context, productUnderSync.getFieldValue(), syncStatus.getFieldValue());
            } else if (syncStatus != null) {
                sendMessage(context, null, syncStatus.getFieldValue());
            }
        } else {
            CommonMethod.log(TAG, "Action was irrelevant");
        }
    }

    public void sendMessage(Context context, String remainingProductCount, String completeStatus) {
        Intent intent = new Intent();
        // Lets the broadcast also reach apps that are in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction("com.example.updater");
        // Either extra can be null, so receivers must allow for a missing value.
        intent.putExtra("remainingProductCount", remainingProductCount);
        intent.putExtra("completeStatus", completeStatus);
        context.sendBroadcast(intent);
    }
}
