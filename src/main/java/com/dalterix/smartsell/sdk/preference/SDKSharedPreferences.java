/*
 * Keeps the SDK's FCM token, a flag for whether that token reached the server, a base URL, and
 * access and refresh tokens in one private SharedPreferences file. Callers reach it only through
 * static getters and setters that take a Context. Every setter writes through apply.
 */
package com.dalterix.smartsell.sdk.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values. Every getter gives "" (or false) when the value was never set.
 */
public class SDKSharedPreferences {

    /**
     * Renaming this file name would leave values saved under the old name unread.
     */
    private static final String PREFERENCES_NAME = "smart_sell_sdk_preferences";
    private static final String KEY_FCM = "fcm";
    private static final String KEY_FCM_UPLOADED = "fcm_uploaded_to_server";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    /**
     * Looked up again on each call; Android returns the same SharedPreferences instance for a
     * given name within one process.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * apply changes the in-memory values at once and writes to disk in the background, so a getter
     * called right after a setter already sees the new value. A null value makes putString remove
     * the key, so the getter falls back to its default.
     */
    private static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getFcm(Context context) {
        return getString(context, KEY_FCM);
    }

    public static void setFcm(Context context, String fcm) {
        setString(context, KEY_FCM, fcm);
    }

    public static boolean isFcmUploadedToServer(Context context) {
        return getPreferences(context).getBoolean(KEY_FCM_UPLOADED, false);
    }

    /**
     * The flag is stored separately from the token, and setFcm does not reset it.
     */
    public static void setFcmUploadedToServer(Context context, boolean uploaded) {
        getPreferences(context).edit().putBoolean(KEY_FCM_UPLOADED, uploaded).apply();
    }

    public static String getBaseUrl(Context context) {
        return getString(context, KEY_BASE_URL);
    }

    public static void setBaseUrl(Context context, String baseUrl) {
        setString(context, KEY_BASE_URL, baseUrl);
    }

    public static String getAccessToken(Context context) {
        return getString(context, KEY_ACCESS_TOKEN);
    }

    public static void setAccessToken(Context context, String accessToken) {
        setString(context, KEY_ACCESS_TOKEN, accessToken);
    }

    public static String getRefreshToken(Context context) {
        return getString(context, KEY_REFRESH_TOKEN);
    }

    public static void setRefreshToken(Context context, String refreshToken) {
        setString(context, KEY_REFRESH_TOKEN, refreshToken);
    }
}
