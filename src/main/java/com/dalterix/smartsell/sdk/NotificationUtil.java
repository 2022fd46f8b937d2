/*
 * Turns push data maps into PushNotificationPojo objects and posts them as Android notifications,
 * asking the Flutter side whether to add an action button. getPojoFromMap parses the data, and
 * showNotification builds the base notification: channel, texts, and a downloaded big picture or
 * else big text. It then hands off to hasValidAction, which calls finalizeNotification either
 * directly or through checkIfContentExistsInDatabase and callFlutterMethod, where an asynchronous
 * Dart reply completes the flow. finalizeNotification attaches a tap intent with a back stack,
 * logs an analytics event, forwards the payload to Dart through insertNotification and posts under
 * the fixed id 1001. Both Dart calls need an engine cached under SmartSell.FLUTTER_ENGINE.
 */
package com.dalterix.smartsell.sdk;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {

  /**
   * Action targets. hasValidAction compares them ignoring case, but the switch in getChannelId
   * matches exactly, so "Poster" gets an action check yet lands on the "others" channel.
   */
  private static final String NOTIFICATION_ACTION_TARGET_DIRECTORY = "directory";
  private static final String NOTIFICATION_ACTION_TARGET_POSTER = "poster";
  private static final String NOTIFICATION_ACTION_TARGET_VIDEO = "video";
  private static final String NOTIFICATION_ACTION_TARGET_POTD = "potd";

  /**
   * Keys of the push data map that getPojoFromMap reads.
   */
  private static final String TITLE_KEY = "title";
  private static final String MESSAGE_KEY = "message";
  private static final String IMAGE_KEY = "url";
  private static final String ACTION_TEXT_KEY = "action_text";
  private static final String ACTION_KEY = "action_target";
  private static final String EXTRA_DATA = "extra_data";
  private static final String SYNC_KEY = "sync";
  private static final String POTD_SYNC_KEY = "potd_sync";
  /**
   * Package-visible: "id" also keys the content id in the JSON sent to Dart, and PushNotification
   * checks the screenshot key.
   */
  static final String NOTIFICATION_ID = "id";
  static final String SCREENSHOT_ENABLE_KEY = "enable_screenshot";

  /**
   * Returns without posting when the pojo is null or its message is empty. The title falls back to
   * the app_name string when the payload has none.
   */
  public static void showNotification(Context context, PushNotificationPojo pushNotificationPojo,
      Class<?> parentActivity) {
    String title = context.getString(R.string.app_name);
    if (pushNotificationPojo == null || TextUtils
        .isEmpty(pushNotificationPojo.getMessage())) { //Invalid Object
      return;
    }
    if (pushNotificationPojo.getTitle() != null) {
      title = pushNotificationPojo.getTitle();
    }
    String message = "";
    if (pushNotificationPojo.getMessage() != null) {
      message = pushNotificationPojo.getMessage();
    }
    String imageUrl = null;
    if (pushNotificationPojo.getUrl() != null) {
      imageUrl = pushNotificationPojo.getUrl();
    }

    // On API 26+ a notification needs its channel to exist first. createNotificationChannel skips
    // channels that already exist, so calling this for every push only registers them once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createAllNotificationChannels(context);
    }

    // The channel comes from the exact action target: "video" gives content_updates, while null or
    // "potd" gives others.
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
        getChannelId(pushNotificationPojo.getActionTarget()))
        .setContentTitle(title)
        .setContentText(message)
        .setSmallIcon(R.drawable.ic_notification)
        .setLargeIcon(BitmapFactory
            .decodeResource(context.getResources(), R.mipmap.ic_launcher))
        .setAutoCancel(true)
        .setColor(context.getResources()
            .getColor(R.color.ss_colorPrimary));

    NotificationCompat.BigPictureStyle bigPictureStyle = null;

    // The picture style is kept whenever no IOException occurs, even if decoding yields no bitmap.
    // In that case the big text style below is not applied.
    if (!TextUtils.isEmpty(imageUrl)) {
      NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
      pictureStyle.setSummaryText(message);
      try {
        URL url = new URL(imageUrl);
        // The image is downloaded synchronously on the calling thread. On an IOException
        // bigPictureStyle stays null and the big text style is used instead.
        InputStream in = (InputStream) url.getContent();
        Bitmap bmp = BitmapFactory.decodeStream(in);
        in.close();
        if (bmp != null) {
          pictureStyle.bigPicture(bmp);
        }
        bigPictureStyle = pictureStyle;
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (bigPictureStyle != null) {
        mBuilder.setStyle(bigPictureStyle);
      }
    }

    Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    mBuilder.setSound(defaultSound);
    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

    if (bigPictureStyle == null) { //Set big text style if big picture style is not set
      NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
          .bigText(message);
      mBuilder.setStyle(bigTextStyle);
    }

    // Every branch from here ends in finalizeNotification.
    hasValidAction(context, mBuilder, pushNotificationPojo, parentActivity);
  }

  /**
   * With safeToAddAction true, one pending intent carrying the pojo serves both the action button
   * (labelled with actionText) and the body tap. Otherwise a plain intent is used and no button is
   * added. When the NotificationManager is null, nothing is logged, sent to Dart or posted.
   */
  private static void finalizeNotification(Context context, NotificationCompat.Builder mBuilder,
      PushNotificationPojo notificationPojo, boolean safeToAddAction, Class<?> parentActivity) {
    PendingIntent pendingIntent;
    if (safeToAddAction) {
      pendingIntent = getDefaultPendingIntentWithExtraData(context, parentActivity,
          notificationPojo);
      mBuilder.addAction(0, notificationPojo.getActionText(), pendingIntent);
    } else {
      pendingIntent = getDefaultPendingIntent(context, parentActivity, notificationPojo);
    }
    mBuilder.setContentIntent(pendingIntent);
    mBuilder.setAutoCancel(true);
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
      Bundle bundle = new Bundle();
      bundle.putString(Analytics.PROPERTY_PUSH_NOTIFICATION_TITLE, notificationPojo.getTitle());
      bundle.putString(Analytics.PROPERTY_PUSH_NOTIFICATION_ACTION_TARGET,
          notificationPojo.getActionTarget());
      firebaseAnalytics.logEvent(Analytics.EVENT_PUSH_NOTIFICATION, bundle);
      insertNotification(notificationPojo);
      // Every notification uses id 1001, so a new push replaces the one still shown.
      notificationManager.notify(1001, mBuilder.build());
    }
  }

  /**
   * Sends the content id and the Gson JSON of the pojo to Dart as one JSON string. It does nothing
   * if no engine is cached.
   */
  public static void insertNotification(PushNotificationPojo notificationPojo) {
    FlutterEngine flutterEngine = FlutterEngineCache.getInstance()
        .get(SmartSell.FLUTTER_ENGINE);
    if (flutterEngine != null) {
      final MethodChannel channel = new MethodChannel(
          flutterEngine.getDartExecutor().getBinaryMessenger(),
          SmartSell.FLUTTER_CHANNEL);
      final Map<String, String> data = new HashMap<>();
      data.put(NOTIFICATION_ID, notificationPojo.getExtraData());
      data.put("notification_data",new Gson().toJson(notificationPojo));
      // Method channel calls must be made on the platform (main) thread, so the call is posted to
      // the main looper.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          channel.invokeMethod("insert_notification", new JSONObject(data).toString());
        }
      });
    }
  }

  /**
   * A null target returns "others" before the switch, which would throw on null.
   */
  private static String getChannelId(String actionTarget) {
    String channelId;
    if (actionTarget == null) {
      return "others";
    }
    switch (actionTarget) {
      case NOTIFICATION_ACTION_TARGET_DIRECTORY:
      case NOTIFICATION_ACTION_TARGET_POSTER:
      case NOTIFICATION_ACTION_TARGET_VIDEO:
        channelId = "content_updates";
        break;

      default:
        channelId = "others";
        break;
    }

    return channelId;
  }

  @TargetApi(Build.VERSION_CODES.O)
  private static void createAllNotificationChannels(Context context) {
    createNotificationChannel(context, "content_updates", "Content Updates");
    createNotificationChannel(context, "others", "Other Updates");
  }

  /**
   * Registers the channel at high importance with lights and vibration. An existing channel id
   * returns early, so its settings are not re-applied. If the manager is null, the channel is
   * built but never registered.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private static void createNotificationChannel(Context context, String channelId,
      String channelName) {
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null && notificationManager.getNotificationChannel(channelId)
        != null) {
      return;
    }
    NotificationChannel notificationChannel =
        new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
    notificationChannel.enableLights(true);
    notificationChannel.setLightColor(Color.RED);
    notificationChannel.enableVibration(true);
    if (notificationManager != null) {
      notificationManager.createNotificationChannel(notificationChannel);
    }
  }

  /**
   * A payload with the screenshot key returns at once with only that flag set, so its id stays 0
   * and its title null. Otherwise a missing title key yields null, and every boolean is true only
   * for the text "true" in any case.
   */
  static PushNotificationPojo getPojoFromMap(Map<String, String> data) {
    PushNotificationPojo pushNotificationPojo = new PushNotificationPojo();
    if (data.containsKey(NotificationUtil.SCREENSHOT_ENABLE_KEY)) {
      pushNotificationPojo
          .setScreenshotFlag(Boolean.parseBoolean(data.get(NotificationUtil.SCREENSHOT_ENABLE_KEY)));
      return pushNotificationPojo;
    }
    if (data.containsKey(NOTIFICATION_ID) && data.get(NOTIFICATION_ID) != null) {
      try {
        // The id is the first element of a JSON array: "[42,7]" gives 42, while "42" or "[]" throw
        // JSONException and give -1.
        pushNotificationPojo.setId(new JSONArray(data.get(NOTIFICATION_ID)).getInt(0));
      } catch (JSONException e) {
        e.printStackTrace();
        pushNotificationPojo.setId(-1);
      }
    } else {
      pushNotificationPojo.setId(-1);
    }
    if (data.containsKey(TITLE_KEY)) {
      pushNotificationPojo.setTitle(data.get(TITLE_KEY));
    } else { //Invalid Object
      return null;
    }
    if (data.containsKey(MESSAGE_KEY)) {
      pushNotificationPojo.setMessage(data.get(MESSAGE_KEY));
    }
    if (data.containsKey(ACTION_KEY)) {
      pushNotificationPojo.setActionTarget(data.get(ACTION_KEY));
    }
    if (data.containsKey(ACTION_TEXT_KEY)) {
      pushNotificationPojo.setActionText(data.get(ACTION_TEXT_KEY));
    }
    if (data.containsKey(EXTRA_DATA)) {
      pushNotificationPojo.setExtraData(data.get(EXTRA_DATA));
    }
    if (data.containsKey(IMAGE_KEY)) {
      pushNotificationPojo.setUrl(data.get(IMAGE_KEY));
    }

    if (data.containsKey(SYNC_KEY)) {
      pushNotificationPojo.setSync(Boolean.parseBoolean(data.get(SYNC_KEY)));
    }

    if (data.containsKey(POTD_SYNC_KEY)) {
      pushNotificationPojo.setPotdSync(Boolean.parseBoolean(data.get(POTD_SYNC_KEY)));
    }

    return pushNotificationPojo;
  }

  /**
   * Decides whether the action button may be added. A "potd" target adds it with no check.
   * Directory, poster and video targets with a digits-only extraData go to Dart for validation, so
   * poster with "123" calls validate_poster_id. Any other case, such as "12a", an empty value or a
   * missing action text, posts without the button.
   */
  private static void hasValidAction(Context context, NotificationCompat.Builder mBuilder,
      PushNotificationPojo notificationPojo, Class<?> parentActivity) {
    if (notificationPojo.getActionTarget() != null && !notificationPojo.getActionTarget()
        .equalsIgnoreCase("") && notificationPojo.getActionText() != null
        && !notificationPojo.getActionText().equalsIgnoreCase("")) {
      String actionTarget = notificationPojo.getActionTarget();
      if (actionTarget.equalsIgnoreCase(NOTIFICATION_ACTION_TARGET_DIRECTORY) ||
          actionTarget.equalsIgnoreCase(NOTIFICATION_ACTION_TARGET_POSTER) ||
          actionTarget.equalsIgnoreCase(NOTIFICATION_ACTION_TARGET_VIDEO) ||
          actionTarget.equalsIgnoreCase(NOTIFICATION_ACTION_TARGET_POTD)) {
        String extraData = notificationPojo.getExtraData();
        if (notificationPojo.getActionTarget().equalsIgnoreCase(
            NOTIFICATION_ACTION_TARGET_POTD)) {
          finalizeNotification(context, mBuilder, notificationPojo, true, parentActivity);
        } else {
          // "\\d*" also matches the empty string, so the trim check is what rejects "".
          if (extraData != null && extraData.matches("\\d*") && !extraData.trim().equals("")) {
            //Extra Data is present and has integer value
            checkIfContentExistsInDatabase(context, mBuilder, notificationPojo, parentActivity);
          } else { //Extra Data is not present or doesn't have integer value
            finalizeNotification(context, mBuilder, notificationPojo, false, parentActivity);
          }
        }
      } else { //Wrong action target
        finalizeNotification(context, mBuilder, notificationPojo, false, parentActivity);
      }
    } else { //Invalid data for action i.e. no action target or action text
      finalizeNotification(context, mBuilder, notificationPojo, false, parentActivity);
    }
  }

  /**
   * Maps the target to the Dart method that checks whether that content id exists. hasValidAction
   * only sends directory, poster or video targets here.
   */
  private static void checkIfContentExistsInDatabase(Context context,
      NotificationCompat.Builder mBuilder,
      PushNotificationPojo notificationPojo, Class<?> parentActivity) {
    if (notificationPojo.getActionTarget().equalsIgnoreCase(NOTIFICATION_ACTION_TARGET_DIRECTORY)) {
      //Check if directoryId is available in db
      callFlutterMethod(context, mBuilder, notificationPojo, "validate_directory_id",
          parentActivity);
    } else if (notificationPojo.getActionTarget()
        .equalsIgnoreCase(NOTIFICATION_ACTION_TARGET_POSTER)) {
      //Check if posterId is available in db
      callFlutterMethod(context, mBuilder, notificationPojo, "validate_poster_id", parentActivity);
    } else if (notificationPojo.getActionTarget()
        .equalsIgnoreCase(NOTIFICATION_ACTION_TARGET_VIDEO)) {
      //Check if videoId is available in db
      callFlutterMethod(context, mBuilder, notificationPojo, "validate_video_id", parentActivity);
    } else {
      finalizeNotification(context, mBuilder, notificationPojo, false, parentActivity);
    }
  }

  /**
   * Asks Dart whether the content id exists. The Boolean it replies with decides whether the
   * action button is added. An error, a missing handler or an engine that is not cached posts the
   * notification without an action.
   */
  private static void callFlutterMethod(final Context context,
      final NotificationCompat.Builder mBuilder, final PushNotificationPojo notificationPojo,
      final String methodName, final Class<?> parentActivity) {
    FlutterEngine flutterEngine = FlutterEngineCache.getInstance()
        .get(SmartSell.FLUTTER_ENGINE);
    if (flutterEngine != null) {
      final MethodChannel channel = new MethodChannel(
          flutterEngine.getDartExecutor().getBinaryMessenger(),
          SmartSell.FLUTTER_CHANNEL);
      final Map<String, String> data = new HashMap<>();
      data.put(NOTIFICATION_ID, notificationPojo.getExtraData());
      data.put("notification_data",new Gson().toJson(notificationPojo));
      // The reply callbacks also arrive on the main thread, so finalizeNotification runs there on
      // this path.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          // Dart must reply with a non-null Boolean; true adds the action button.
          channel.invokeMethod(methodName, new JSONObject(data).toString(), new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
              finalizeNotification(context, mBuilder, notificationPojo, (Boolean) result,
                  parentActivity);
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage,
                @Nullable Object errorDetails) {
              finalizeNotification(context, mBuilder, notificationPojo, false, parentActivity);
            }

            @Override
            public void notImplemented() {
              finalizeNotification(context, mBuilder, notificationPojo, false, parentActivity);
            }
          });
        }
      });
    } else {
      finalizeNotification(context, mBuilder, notificationPojo, false, parentActivity);
    }
  }

  /**
   * The stack holds the parent activity's declared parents, then the parent activity, then the
   * cached-engine FlutterActivity, which is added only once SmartSell is initiated. Both builders
   * use request code 0 with FLAG_UPDATE_CURRENT, so a later matching pending intent updates this
   * one's extras.
   */
  private static PendingIntent getDefaultPendingIntent(Context context, Class<?> parentActivity,
      PushNotificationPojo notificationPojo) {
    Intent intent = FlutterActivity.withCachedEngine(SmartSell.FLUTTER_ENGINE)
        .build(context);

    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    boolean isSmartSellInitiated = SmartSell.isSmartSellInitiated();
    addParentActivityToStack(parentActivity, context, stackBuilder, null, isSmartSellInitiated);
    if (isSmartSellInitiated) {
      stackBuilder.addNextIntent(intent);
    }
    return stackBuilder
        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  private static PendingIntent getDefaultPendingIntentWithExtraData(Context context,
      Class<?> parentActivity, PushNotificationPojo notificationPojo) {
    // Starts a fresh engine at the "notificationView" route instead of reusing the cached engine.
    Intent intent = FlutterActivity.withNewEngine().initialRoute("notificationView").build(context);

    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    boolean isSmartSellInitiated = SmartSell.isSmartSellInitiated();
    addParentActivityToStack(parentActivity, context, stackBuilder, notificationPojo, isSmartSellInitiated);
    if (isSmartSellInitiated) {
      stackBuilder.addNextIntent(intent);
    }

    return stackBuilder
        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * Adds the activity's manifest parent chain and then the activity itself. The pojo JSON is
   * attached as the "PushNotificationPojo" extra only when SmartSell is not initiated, because
   * then no Flutter intent is stacked on top and the parent activity must receive the data.
   */
  private static Intent addParentActivityToStack(Class<?> activity, Context context,
      TaskStackBuilder stackBuilder, PushNotificationPojo pushNotificationPojo, boolean isSmartSellInitiated) {
    Intent intent = new Intent(context, activity);
    if (pushNotificationPojo != null && !isSmartSellInitiated) {
      intent.putExtra("PushNotificationPojo", new Gson().toJson(pushNotificationPojo));
    }
    stackBuilder.addParentStack(activity);
    stackBuilder.addNextIntent(intent);
    return intent;
  }
}
