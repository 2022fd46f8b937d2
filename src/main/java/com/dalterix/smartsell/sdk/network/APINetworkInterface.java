/*
 * Retrofit declaration of a form-encoded POST to updateFCM/ that sends the access token, refresh
 * token and FCM token.
 */
package com.dalterix.smartsell.sdk.network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APINetworkInterface {

    @FormUrlEncoded
    @POST(APIEndPoints.update_fcm)
    Call<Object> uploadFcm(@Field("access_token") String accessToken,
                           @Field("refresh_token") String refreshToken,
                           @Field("fcm") String fcm);

}
