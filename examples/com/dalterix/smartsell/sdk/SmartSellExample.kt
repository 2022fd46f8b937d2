/*
 * Runs the SmartSell SDK's static API in a Robolectric FragmentActivity. The library's base URL
 * points at a local stub server, free space is registered for the files dir, a Firebase app is set
 * up with test options, and a token row is stored through TokenProvider. The Dart module is
 * replaced by a handler installed through DartExecutor.dartMain, so the platform's calls into Dart
 * get fixed answers. Calls from the Dart side go through the cached engine's executor, with a loop
 * that idles the main looper until a reply arrives or a timeout passes. One callback object serves
 * every SDK call, and its name field is set before each call so each printed line says which call
 * it answers.
 */
package com.dalterix.smartsell.sdk

import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import com.dalterix.Reply
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.RemoteMessage
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import lorralio.com.nvestlibrary.commonMethod.LorralioLibraryConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import server.Server
import stubs.provider.TokenProvider
import java.io.File
import java.net.URL
import java.util.function.Consumer

/**
 * The host's part for the SmartSell SDK: an activity, Firebase initialised, the other app's token
 * provider registered, the stub server running, and the Dart side answering the platform's calls
 * and making its own; each static call runs in turn and every reply is printed.
 */
@RunWith(RobolectricTestRunner::class)
class SmartSellExample {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val server = Server.start(0)
        val baseUrl = "http://127.0.0.1:${server.address.port}/"
        LorralioLibraryConfig.baseUrl = baseUrl
        // Block count, free blocks and available blocks are all 262144; at ShadowStatFs's default
        // 4096-byte block that is 262144 × 4096 = 1,073,741,824 bytes, one gigabyte free.
        ShadowStatFs.registerStats(activity.filesDir.path, 262144, 262144, 262144)
        FirebaseApp.initializeApp(activity, FirebaseOptions.Builder().setApplicationId("1:1000:android:5ma27se11")
            .setProjectId("smartsell-example").setApiKey("AIzaSyA-smartsell-example-key-00000000").build())
        // The provider must be registered under its authority before the insert below, or the
        // resolver has nothing to route TOKEN_TABLE to.
        Robolectric.setupContentProvider(TokenProvider::class.java, TokenProvider.AUTHORITY)
        activity.contentResolver.insert(TokenProvider.TOKEN_TABLE,
            ContentValues().apply { put("tokenId", 1); put("token", "jwt-agent-42"); put("isSales", "true") })
        val looper = shadowOf(Looper.getMainLooper())

        // The Dart module: answers the platform's calls (true for the user checks) and prints them.
        DartExecutor.dartMain = Consumer { dart ->
            dart.setDartHandler(SmartSell.FLUTTER_CHANNEL) { call, result ->
                println("  Dart got ${call.method} ${call.arguments}")
                // Only the three user-check methods get true; every other method gets false, still
                // sent as a success reply.
                result.success(call.method in listOf("is_user_initialised", "validate_user", "update_token"))
            }
        }
        // One object implements both callback interfaces; name is a mutable label that each
        // println prefixes, so callbacks read the label set before the call that triggered them.
        val callback = object : InitCallback, LoginTask {
            var name = ""
            override fun onSuccess() = println("$name -> onSuccess")
            override fun onError(throwable: Throwable) = println("$name -> onError ${throwable.message}")
            override fun success() = println("$name -> success")
            override fun failure(exception: Exception) = println("$name -> failure ${exception.message}")
        }

        // Polls until the reply has a value or an error code, idling the main looper every 20 ms
        // so replies posted there are delivered; the default timeout is 5 s.
        fun dart(method: String, args: Any?, timeoutMs: Long = 5_000) {
            val reply = Reply()
            FlutterEngineCache.getInstance().get(SmartSell.FLUTTER_ENGINE).dartExecutor
                .send(SmartSell.FLUTTER_CHANNEL, method, args, reply)
            val deadline = System.currentTimeMillis() + timeoutMs
            // A success whose value is null keeps the loop running until the deadline. With a
            // timeout of 0 the deadline is already reached, so the loop body never runs and the
            // reply is read at once.
            while (reply.value == null && reply.errorCode == null && System.currentTimeMillis() < deadline) {
                looper.idle()
                Thread.sleep(20)
            }
            val answer = if (reply.errorCode != null) "error ${reply.errorCode}: ${reply.details}" else "success ${reply.value}"
            // Answers longer than 600 characters are cut, so a 2000-character answer prints its
            // first 600 characters, then "... (2000 chars)".
            println("Dart calls $method ${args ?: ""} -> ${if (answer.length > 600) answer.take(600) + "... (${answer.length} chars)" else answer}")
        }

        // validateUser before init is wrapped in runCatching and only the exception message is
        // printed; null here means the call did not throw.
        println("before init: " + runCatching { SmartSell.validateUser("9876543210", "1", callback) }.exceptionOrNull()?.message)
        callback.name = "init"
        SmartSell.init(activity, SmartSellConfig(), callback)
        // Each SDK call is followed by looper.idle(), so work it posted to the main thread,
        // callbacks included, runs before the name label changes for the next call.
        looper.idle()
        callback.name = "isUserInitialised"
        SmartSell.isUserInitialised(activity, "9876543210", callback)
        looper.idle()
        callback.name = "validateUser"
        SmartSell.validateUser("9876543210", "1", callback)
        looper.idle()
        callback.name = "updateToken"
        SmartSell.updateToken("access-42", "refresh-42", "9876543210", callback)
        looper.idle()

        SmartSell.setFCMToken(activity, "fcm-device-1")
        // hasFCMToken is read right after setFCMToken, and the stub's updateFCM endpoint shows
        // whether anything reached the server at that point.
        println("setFCMToken(fcm-device-1), hasFCMToken -> ${SmartSell.hasFCMToken(activity)}; server has " + URL(baseUrl + "updateFCM/").readText())

        SmartSell.open(activity)
        println("open -> started ${shadowOf(activity).nextStartedActivity}")
        // This first generateBI comes before initializeSDK and carries only @PR_ID.
        dart("generateBI", hashMapOf("@PR_ID" to "1"))
        val session = hashMapOf("mobileNo" to "9876543210", "baseUrl" to baseUrl, "accessToken" to "access-42", "refreshToken" to "refresh-42")
        // session holds the mobile number, base URL and both tokens; the 500 ms sleep and the idle
        // give the registration time to reach the server before updateFCM is read.
        dart("registerFirebaseTopic", session)
        Thread.sleep(500)
        looper.idle()
        println("  server has " + URL(baseUrl + "updateFCM/").readText())
        dart("getJwtToken", null)
        // initializeSDK, generateBI and generatePDF get 30 to 60 s timeouts, where the quick calls
        // use the 5 s default.
        dart("initializeSDK", hashMapOf<String, Any>("forceInit" to false), 30_000)
        val inputs = hashMapOf("@PR_ID" to "1", "@LI_ENTRY_AGE" to "35", "@PR_PT" to "12", "@PR_PPT" to "6",
            "@PR_ANNPREM" to "60000", "@INPUT_MODE" to "4")
        dart("generateBI", inputs, 30_000)
        val pdf = File(activity.filesDir, "quote-REF-7.pdf")
        // inputs + map yields a read-only Map; HashMap(...) copies it into a HashMap holding the
        // six inputs plus filePath and quoteRefNo.
        dart("generatePDF", HashMap(inputs + mapOf("filePath" to pdf.path, "quoteRefNo" to "REF-7")), 60_000)
        println("  PDF written: ${pdf.path} (${pdf.length()} bytes)")
        dart("startSync", null, 30_000)
        dart("isRootedDevice", null)
        SmartSell.deepLink = "https://smartsell.example/offers/summer-plan"
        // getDeepLink is sent twice after one assignment, so the two replies show whether reading
        // the link changes what the next read gets.
        dart("getDeepLink", null)
        dart("getDeepLink", null)
        val partner = ComponentName("com.partner.app", "com.partner.app.Main")
        // The partner component is added with a MAIN/LAUNCHER filter, so a launch intent for the
        // package can be resolved.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(partner)
            addIntentFilterForActivity(partner, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        dart("launchAppByPackageName", hashMapOf("packageName" to "com.partner.app"), 0)
        println("  started ${shadowOf(activity).nextStartedActivity}")

        SmartSell.openPOTD(activity)
        println("openPOTD -> started ${shadowOf(activity).nextStartedActivity}")

        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // other lacks the smart_sell_sdk key and ours carries it, along with an action target and
        // action text.
        val other = RemoteMessage(Bundle().apply { putString("title", "Other app"); putString("message", "Not ours") })
        val ours = RemoteMessage(Bundle().apply {
            putString("smart_sell_sdk", "1"); putString("title", "Plan of the day"); putString("message", "Share today's plan")
            putString("action_target", "potd"); putString("action_text", "Open")
        })
        for (message in listOf(other, ours)) {
            SmartSell.handleFcmNotification(activity, message, FragmentActivity::class.java)
            looper.idle()
            // allNotifications keeps everything posted so far, so the second line also lists
            // whatever the first message posted.
            println("isSmartSellNotification ${message.data["title"]} -> ${SmartSell.isSmartSellNotification(message)}; posted: " +
                shadowOf(manager).allNotifications.map {
                    "${it.extras.getString(NotificationCompat.EXTRA_TITLE)} / ${it.extras.getString(NotificationCompat.EXTRA_TEXT)} / actions ${it.actions?.map { a -> a.title }}"
                })
        }

        // The same session with refreshToken replaced by refresh-43; the FCM token is unchanged,
        // so the server print shows what a repeated registration does.
        dart("registerFirebaseTopic", HashMap(session + ("refreshToken" to "refresh-43")))
        Thread.sleep(500)
        println("same token again -> server has " + URL(baseUrl + "updateFCM/").readText())

        // Clears the Dart hook and the Firebase instances, so later code in the same process
        // starts without this run's handler or app.
        DartExecutor.dartMain = null
        FirebaseApp.clearInstancesForTest()
        server.stop(0)
    }
}
