/*
 * Connects a host Android app to a Flutter module through one FlutterEngine, cached under
 * FLUTTER_ENGINE, and one method channel name. init sets isInit, subscribes to the "ANDROID" topic
 * and, on the main thread, starts an engine on the default Dart entrypoint and caches it.
 * isUserInitialised does the same but replaces that engine. validateUser and updateToken post to
 * the main thread, send JSON-string arguments to Dart on the cached engine and turn its boolean
 * reply into LoginTask callbacks. open registers the handler for calls coming from Dart, then
 * shows a FlutterActivity on that same engine. Run init first: validateUser, updateToken, open and
 * openPOTD all read the engine from the cache.
 */
package com.dalterix.smartsell.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalterix.smartsell.sdk.network.APIServerUtility;
import com.dalterix.smartsell.sdk.preference.SDKSharedPreferences;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import io.flutter.Log;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SmartSell API allows developers to create App integrated with a MSmart Solution App
 */
public class SmartSell {

    public static final String TAG = "SmartSellCoreSDK";
    /**
     * Used for calls to Dart and for the handler set in open, so the Dart side must register this
     * same name.
     */
    public static final String FLUTTER_CHANNEL = "smart_sell_flutter_channel";
    /**
     * FlutterActivity.withCachedEngine looks up this same key, so the screen shows whichever
     * engine was cached last.
     */
    public static final String FLUTTER_ENGINE = "smart_sell_flutter_engine";
    /**
     * Read and then cleared by the getDeepLink handler in open, so each stored link goes to Dart
     * once.
     */
    public static String deepLink;
    public static final String TOPIC_VERSION_PREFIX = "ANDROID_V";

    /**
     * Never reset to false in this class; checkErrorInit gates validateUser and updateToken on it,
     * and isUserInitialised does not set it.
     */
    private static boolean isInit = false;
    private static boolean isValidUser = false;

    /**
     * Method to initialize SmartSell object
     * @param context
     * @param smartSellConfig
     * @param callback
     */
    public static void init(Context context, SmartSellConfig smartSellConfig, InitCallback callback) {
        // Set at once, while the engine is only built later on the main thread, so
        // isSmartSellInitiated turns true before the callback fires.
        isInit = true;
        // Every init subscribes to this fixed topic; a failure is only logged and init continues.
        subscribeToTopic("ANDROID");

        createFlutterChannelAndInit(context, smartSellConfig, callback);

    }

    private static void createFlutterChannelAndInit(Context context, SmartSellConfig smartSellConfig, InitCallback callback) {
        // FlutterEngine must be built on the main thread; posting lets init be called from any
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                FlutterEngine flutterEngine = new FlutterEngine(context);
                // The engine runs Dart headless from here until open attaches an activity to it.
                flutterEngine.getDartExecutor().executeDartEntrypoint(
                        DartExecutor.DartEntrypoint.createDefault()
                );
                // Later validateUser, updateToken and open calls use this one.
                cacheEngine(flutterEngine);
                // Runs on the main thread after the engine is cached, so the callback can go
                // straight on to validateUser.
                callback.onSuccess();
            }
        });
    }

    /** Caches flutterEngine under FLUTTER_ENGINE, destroying the engine it replaces. */
    private static void cacheEngine(FlutterEngine flutterEngine) {
        FlutterEngine cachedEngine = FlutterEngineCache.getInstance().get(FLUTTER_ENGINE);
        if (cachedEngine != null) {
            // Destroying the old engine also drops the channel handler open set on it, so open
            // must run again after a re-init.
            cachedEngine.destroy();
        }
        FlutterEngineCache.getInstance().put(FLUTTER_ENGINE, flutterEngine);
    }

    /** Subscribes to the FCM topic; a Firebase failure is only logged. */
    private static void subscribeToTopic(String topic) {
        try {
            // Only synchronous exceptions reach the catch, such as Firebase not being set up; an
            // asynchronous failure of the returned Task is not seen here.
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } catch (Exception e) {
            Log.e(TAG, "Firebase error : " + e.getMessage());
        }
    }

    /**
     * Builds and caches a fresh engine, destroying any engine from init, then asks Dart whether
     * this mobile number is already set up. Only a true reply subscribes the number's topic and
     * reports success.
     */
    public static void isUserInitialised(Context context, String mobileNumber, InitCallback callback) {
        Map<String, String> args = new HashMap<>();
        // The map is sent as a JSON string, not as a platform map, so Dart must decode it.
        args.put("username", mobileNumber);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                FlutterEngine flutterEngine = new FlutterEngine(context);
                flutterEngine.getDartExecutor().executeDartEntrypoint(
                        DartExecutor.DartEntrypoint.createDefault()
                );
                cacheEngine(flutterEngine);
                new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), FLUTTER_CHANNEL)
                        .invokeMethod("is_user_initialised", new JSONObject(args).toString(), new MethodChannel.Result() {
                            @Override
                            public void success(@Nullable Object result) {
                                // Dart must reply with a bool; a null or non-Boolean reply throws
                                // on this cast and no callback is called.
                                boolean response = (boolean)result;
                                if(response) {
                                    // The topic is subscribed before onSuccess here, while
                                    // validateUser and updateToken subscribe after reporting
                                    // success.
                                    subscribeToTopic(mobileNumber);
                                    callback.onSuccess();
                                } else {
                                    callback.onError(new Throwable("Something went wrong"));
                                }
                            }

                            @Override
                            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                                // errorCode and errorDetails are dropped, and a null errorMessage
                                // gives a Throwable with no message.
                                callback.onError(new Throwable(errorMessage));
                            }

                            @Override
                            public void notImplemented() {
                                Log.e(TAG, "Method is_user_initialised not implemented");
                                callback.onError(new Throwable("method is not implemented on flutter"));
                            }
                        });
            }
        });
    }

    public static void validateUser(String mobileNumber, String role, LoginTask loginTask) {
        // Throws on the caller's thread before anything is posted.
        checkErrorInit();

        Map<String, String> args = new HashMap<>();
        args.put("username", mobileNumber);
        // The role goes to Dart under the key user_type_id.
        args.put("user_type_id", role);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                // init posts to the same main looper earlier, so its engine is already cached when
                // this runnable runs, even when validateUser is called right after init.
                FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(FLUTTER_ENGINE);
                new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), FLUTTER_CHANNEL)
                        .invokeMethod("validate_user", new JSONObject(args).toString(), new MethodChannel.Result() {
                            @Override
                            public void success(@Nullable Object result) {
                                boolean response = (boolean) result;
                                if (response) {
                                    loginTask.success();
                                    // The subscription happens after success is reported. A
                                    // failure is logged, as in isUserInitialised.
                                    subscribeToTopic(mobileNumber);
                                } else {
                                    loginTask.failure(new Exception("Something went wrong"));
                                }
                            }

                            @Override
                            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                                // A Dart error and a missing method both turn into the same
                                // generic exception, so the error code and message from Dart are
                                // lost.
                                loginTask.failure(new Exception("Something went wrong"));
                            }

                            @Override
                            public void notImplemented() {
                                loginTask.failure(new Exception("Something went wrong"));
                            }
                        });
            }
        });
    }

    public static void updateToken(String accessToken, String refreshToken, String mobileNumber, LoginTask loginTask) {
        checkErrorInit();

        Map<String, String> args = new HashMap<>();
        // Only the two tokens are sent; mobileNumber is used only for the topic subscription on
        // success.
        args.put("accessToken", accessToken);
        args.put("refreshToken", refreshToken);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(FLUTTER_ENGINE);
                new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), FLUTTER_CHANNEL)
                        .invokeMethod("update_token", new JSONObject(args).toString(), new MethodChannel.Result() {
                            @Override
                            public void success(@Nullable Object result) {
                                boolean response = (boolean) result;
                                if (response) {
                                    loginTask.success();
                                    subscribeToTopic(mobileNumber);
                                } else {
                                    loginTask.failure(new Exception("Something went wrong"));
                                }
                            }

                            @Override
                            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                                loginTask.failure(new Exception("Something went wrong"));
                            }

                            @Override
                            public void notImplemented() {
                                loginTask.failure(new Exception("Something went wrong"));
                            }
                        });
            }
        });
    }

    /**
     * Method to open the SmartSell Flutter screen on the cached engine
     * @param context
     */
    public static void open(Activity context) {

        // Needs an engine already cached by init or isUserInitialised; this runs on the caller's
        // thread, not through a posted runnable.
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(FLUTTER_ENGINE);
        // Setting a handler replaces any earlier handler for this channel on this engine, so
        // calling open again only re-registers it.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), FLUTTER_CHANNEL)
                .setMethodCallHandler(
                        (call, result) -> {
                            Log.d("SmartSellSDK", "method : " + call.method);
                            // registerFirebaseTopic carries access and refresh tokens
                            Log.d("SmartSellSDK", "arguments : " + ("registerFirebaseTopic".equals(call.method) ? "<redacted>" : call.arguments));
                            if (call.method.equals("registerFirebaseTopic")) {
                                try {
                                    // Dart must send a map with String values under mobileNo,
                                    // baseUrl, accessToken and refreshToken.
                                    HashMap<String, String> args = (HashMap<String, String>) call.arguments;
                                    // All steps share one try, so an exception here skips storing
                                    // the credentials and the upload.
                                    FirebaseMessaging.getInstance().subscribeToTopic(args.get("mobileNo"));
                                    SDKSharedPreferences.setBaseUrl(context, args.get("baseUrl"));
                                    SDKSharedPreferences.setAccessToken(context, args.get("accessToken"));
                                    SDKSharedPreferences.setRefreshToken(context, args.get("refreshToken"));
                                    // The base URL and access token are stored first because
                                    // APIServerUtility.updateFCM uploads only when both are
                                    // present.
                                    uploadFCMToken(context);
                                } catch (Exception e) {
                                    Log.e(TAG, "Firebase error : " + e.getMessage());
                                }
                                // Replies true even when the catch ran, so Dart cannot tell from
                                // the reply whether registration failed.
                                result.success(true);
                            } else if (call.method.equals("getJwtToken")) {
                                String token = MSmartHandler.getToken(context);
                                boolean isSales = MSmartHandler.isSales(context);
                                Log.d(TAG, "token : " + (token != null ? "<redacted>" : "null"));
                                Log.d(TAG, "isSales : " + isSales);
                                Map<String, String> args = new HashMap<>();
                                args.put("token", token);
                                // isSales is sent as the string "true" or "false", not as a bool.
                                args.put("isSales", Boolean.toString(isSales));

                                result.success(args);
                            } else if(call.method.equals("initializeSDK")) {
                                // Stays false when the key is missing or the value is not a
                                // Boolean; for example, the string "true" leaves it false.
                                boolean forceInit = false;
                                HashMap<String, Object> values = (HashMap<String, Object>)call.arguments;
                                if (values.containsKey("forceInit")){
                                    Object forceInitObject = values.get("forceInit");
                                    if(forceInitObject instanceof  Boolean){
                                        forceInit = (boolean)forceInitObject;
                                    }
                                }
                                // The result is passed on, so the helper is responsible for
                                // replying to Dart.
                                LorraLioHelper.initSDK(context, forceInit, result);
                            } else if(call.method.equals("startSync")) {
                                LorraLioHelper.startSync(result);
                            } else if(call.method.equals("generateBI")) {
                                LorraLioHelper.generateBI((HashMap)call.arguments, result);
                            } else if(call.method.equals("generatePDF")) {
                                LorraLioHelper.generatePDF((HashMap)call.arguments, result);
                            } else if(call.method.equals("isRootedDevice")) {
                                result.success(RootDetection.isFridaPresent(context.getPackageManager()));
                            } else if(call.method.equals("getDeepLink")) {
                                android.util.Log.i("deepLink", "getDeepLink call ");
                                if(deepLink != null) {
                                    // Keeps the text after the last "/": "a/b/potd" gives "potd",
                                    // text with no "/" is sent whole, and a trailing "/" gives "".
                                    String path = deepLink.substring(deepLink.lastIndexOf("/") + 1);
                                    android.util.Log.i("deepLink", "Path " + path);
                                    result.success(path);
                                    // Cleared after delivery, so a second call gets the "Not
                                    // found" error until a new link is set.
                                    deepLink = null;
                                }else {
                                    result.error("Not found", "no deeplink found",null);
                                }


                            } else if(call.method.equals("launchAppByPackageName")) {
                                android.util.Log.i("launchAppByPackageName", "Launch App ");
                                // MethodCall.argument requires the arguments to be a Map or
                                // JSONObject holding packageName.
                                String packageName = call.<String>argument("packageName");
                                launchOtherApp(context, packageName);
                                // Replies null whether or not the app was found and launched.
                                result.success(null);
                            }

                        }

                );
        // The handler is registered before the activity starts, so it is in place when the Flutter
        // screen first calls in.
        Intent intent = FlutterActivity
                .withCachedEngine(FLUTTER_ENGINE)
                .build(context);
        context.startActivity(intent);
    }

    private static void launchOtherApp(Context context, String packageName) {
        // Returns null when the package has no launchable activity or cannot be found, and then
        // nothing happens.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if(launchIntent != null) {
            // Starts the other app in its own task rather than on top of this one.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }

    public static void openPOTD(Context context) {
        Intent intent = FlutterActivity
                .withCachedEngine(FLUTTER_ENGINE)
                .build(context);
        context.startActivity(intent);
        // The engine is already running Dart, so the loadPage message reaches it whether or not
        // the new screen has appeared yet.
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(FLUTTER_ENGINE);
        if(flutterEngine != null) {
            MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), FLUTTER_CHANNEL);
            Map<String, String> args = new HashMap<>();
            args.put("routeName", "potdView");
            // Sent without a Result, so any reply or error from Dart is ignored.
            channel.invokeMethod("loadPage", new JSONObject(args).toString());
        }
    }

    public static boolean isSmartSellNotification(RemoteMessage remoteMessage) {
        return PushNotification.isSmartSellNotification(remoteMessage);
    }

    public static void handleFcmNotification(Context context, RemoteMessage remoteMessage, Class<?> klass) {
        // Other messages are left alone, so the host app can handle its own pushes.
        if (isSmartSellNotification(remoteMessage)) {
            PushNotification.handleFcmNotification(context, remoteMessage, klass);
        }
    }


    public static void setFCMToken(Context context, String token) {
            // Storing the token and clearing the flag first means updateFCM finds the token
            // unchanged but not yet uploaded, so it tries to upload when online and credentials
            // are stored.
            SDKSharedPreferences.setFcm(context, token);
            SDKSharedPreferences.setFcmUploadedToServer(context, false);
            uploadFCMToken(context);
    }

    public static boolean hasFCMToken(Context context) {
        // True only when a non-empty token is stored.
        return SDKSharedPreferences.getFcm(context).length() > 0;
    }


    private static void uploadFCMToken(Context context) {
        Log.d("SmartSellSDK", "uploadFCMToken");
        // Passes the already stored token, so updateFCM skips its store step and only its upload
        // condition applies.
        APIServerUtility.updateFCM(context, SDKSharedPreferences.getFcm(context));
    }

    private static void checkErrorInit() {
        if(!isInit) {
            throw new RuntimeException("SmartSell has not been initialized");
        }
    }

    private static void checkErrorValidUser() {
        if(!isValidUser) {
            throw new RuntimeException("SmartSell user has not been validated");
        }
    }

    public static boolean isSmartSellInitiated(){
        // True from the moment init is called, before the engine exists or the callback has run.
        return isInit;
    }


}
