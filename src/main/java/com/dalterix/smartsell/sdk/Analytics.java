/*
 * Holds the string keys used to name analytics events and user properties. The sign-in and
 * user-type keys are public, while the push-notification keys are visible only inside this
 * package.
 */
package com.dalterix.smartsell.sdk;

public class Analytics {

    //User-Sign In
    public static String PROPERTY_APP_LANGUAGE= "app_lang";
    /**
     * These values are plain identifiers that are passed to analytics calls. They have no
     * behaviour of their own.
     */
    public static String PROPERTY_USER_TYPE = "user_type";
    public static String EVENT_SIGN_UP = "sign_up";
    public static String EVENT_LOGIN  ="login";



    //push notification
    static String PROPERTY_PUSH_NOTIFICATION_ACTION_TARGET="push_notification_action_target";
    static String PROPERTY_PUSH_NOTIFICATION_TITLE="push_notification_title";
    static String PROPERTY_PUSH_NOTIFICATION_ID="push_notification_id";
    static String EVENT_PUSH_NOTIFICATION="push_notification";



}
