/*
 * Reports whether the active network is a connected Wi-Fi or mobile link, so FCM uploads are
 * skipped when offline.
 */
package com.dalterix.smartsell.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CoreServerUtility {


    public static Boolean isConnectedToTheInternet(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, which leads to false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null){
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return networkInfo.isConnected();
            }
            else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return networkInfo.isConnected();
            }
        }
        // Any other network type, such as Ethernet, also returns false.
        return false;
    }
}
