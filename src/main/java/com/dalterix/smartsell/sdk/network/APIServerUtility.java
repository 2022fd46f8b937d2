package com.dalterix.smartsell.sdk.network;

import android.content.Context;
import android.util.Log;

import com.dalterix.smartsell.sdk.preference.SDKSharedPreferences;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIServerUtility {

    /**
     * Stores a new non-empty token and marks it unsent. Uploads the stored token only when online,
     * when a base URL and access token are stored, and when the token is not yet marked as uploaded.
     */
    public static void updateFCM(Context context, String fcm) {

        String existingFcm = SDKSharedPreferences.getFcm(context);

        // An empty or unchanged token keeps the stored upload flag, so a repeat call does not
        // resend.
        if (fcm.length() > 0 && !existingFcm.equals(fcm)) {
            SDKSharedPreferences.setFcm(context, fcm);
            SDKSharedPreferences.setFcmUploadedToServer(context, false);
        }

        String base_url = SDKSharedPreferences.getBaseUrl(context);
        String access_token = SDKSharedPreferences.getAccessToken(context);
        String refresh_token = SDKSharedPreferences.getRefreshToken(context);
        String stored_fcm = SDKSharedPreferences.getFcm(context);

        if (CoreServerUtility.isConnectedToTheInternet(context) && base_url.length() > 0 && access_token.length() > 0 &&
                !SDKSharedPreferences.isFcmUploadedToServer(context)) {

            new CoreApiClient(context, base_url)
                    .getRetrofit()
                    .create(APINetworkInterface.class)
                    .uploadFcm(access_token,refresh_token, stored_fcm)
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(@NotNull Call<Object> call, @NotNull Response<Object> response) {
                            if(response.isSuccessful() && stored_fcm.equals(SDKSharedPreferences.getFcm(context))) {
                                // Only a 2xx response for the token still stored marks it as sent.
                                // Failures leave the flag false so a later call retries.
                                SDKSharedPreferences.setFcmUploadedToServer(context, true);
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<Object> call, @NotNull Throwable t) {
                            Log.e("LoginServerUtility", t.toString());

                        }
                    });

        }
    }

}
