/*
 * Relative path of the FCM upload, resolved against the stored base URL.
 */
package com.dalterix.smartsell.sdk.network;

public class APIEndPoints {
    public static final String update_fcm = "updateFCM/";
}
