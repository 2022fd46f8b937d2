/*
 * Filters FCM messages tagged with the smart_sell_sdk key, parses them, and shows a notification
 * unless the message is a screenshot or sync message.
 */
package com.dalterix.smartsell.sdk;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

class PushNotification {

  private static final String SMART_SELL_NOTIFICATION_KEY = "smart_sell_sdk";

  static boolean isSmartSellNotification(RemoteMessage remoteMessage) {
    return remoteMessage != null && remoteMessage.getData().containsKey(SMART_SELL_NOTIFICATION_KEY);
  }

  static void handleFcmNotification(Context context, RemoteMessage remoteMessage, Class<?> parentActivity) {
    Map<String, String> data = remoteMessage.getData();
    PushNotificationPojo pushNotificationPojo = NotificationUtil.getPojoFromMap(data);
    // Screenshot messages only carry a flag and never show a notification.
    if (pushNotificationPojo != null && data.containsKey(NotificationUtil.SCREENSHOT_ENABLE_KEY)) {
      return;
    }
    // A null pojo (no title) is dropped, and sync or potd sync messages stay silent.
    if (pushNotificationPojo != null && !pushNotificationPojo.isSync() && !pushNotificationPojo.isPotdSync()) {
      NotificationUtil.showNotification(context, pushNotificationPojo, parentActivity);
    }
  }
}
