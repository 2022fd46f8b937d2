/*
 * Builds one Retrofit instance for a given base URL over an OkHttp client whose logging
 * interceptor is set to log nothing, with Gson parsing bodies; APIServerUtility creates one per
 * upload.
 */
package com.dalterix.smartsell.sdk.network;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CoreApiClient {

    private final Retrofit retrofit;

    public CoreApiClient(Context context, String baseUrl) {
        OkHttpClient okHttpClient = getNormalOkHttpClient(context);
        // Retrofit rejects a base URL that does not end in "/", and the relative path "updateFCM/"
        // is resolved against it.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    }

    private OkHttpClient getNormalOkHttpClient(Context context) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // The interceptor is present but set to NONE, so raising this level is what turns on
        // logging of traffic.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

}
