/*
 * Drives three Flutter plugins inside a Robolectric activity by attaching them to one
 * FlutterEngine and sending method calls through the engine's Dart executor, as the Dart side
 * would. The share calls run against a package manager that knows one app accepting text shares,
 * so the intent each call starts can be read back from the shadow activity. The notification and
 * screenshot calls are checked afterwards against the notification manager and the window flags.
 * The analytics calls run against a local stub server on a free port, and what the server received
 * is fetched over HTTP at the end.
 */
package com.dalterix

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.WindowManager
import com.dalterix.flutterenalytics.FlutterenalyticsPlugin
import com.dalterix.notificationremover.NotificationremoverPlugin
import com.dalterix.smartsell_leadgen.SmartsellLeadgenPlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Server
import java.io.File
import java.net.URL

/**
 * The host's part for the three Flutter plugins: one engine, one activity, and the Dart side
 * sending each call; every reply is printed.
 */
@RunWith(RobolectricTestRunner::class)
class PluginsExample {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Granted on the shadowed application before any plugin is attached, so any permission
        // check made later finds INTERNET granted.
        shadowOf(activity.application).grantPermissions(Manifest.permission.INTERNET)
        val engine = FlutterEngine(activity)
        val binding = FlutterPluginBinding(activity.applicationContext, engine)
        // Both plugins in this list get engine and activity attachment; the analytics plugin below
        // is attached to the engine only and is given no activity.
        listOf(SmartsellLeadgenPlugin(), NotificationremoverPlugin()).forEach {
            it.onAttachedToEngine(binding)
            it.onAttachedToActivity(ActivityPluginBinding(activity))
        }
        FlutterenalyticsPlugin().onAttachedToEngine(binding)

        // Each call gets a fresh Reply, which is read as soon as send returns, with no looper
        // idling in between.
        fun send(channel: String, method: String, args: Any?) {
            val reply = Reply()
            engine.dartExecutor.send(channel, method, args, reply)
            // The outcomes are checked in order, so notImplemented wins over an error code and an
            // error code wins over a value; a success with no value prints as "success null".
            val answer = when {
                reply.notImplemented -> "notImplemented"
                reply.errorCode != null -> "error ${reply.errorCode}: ${reply.details}"
                else -> "success ${reply.value}"
            }
            println("$channel $method $args -> $answer")
        }

        // A fake app on the device that takes text shares (the host's part).
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "com.whatsapp.ContactPicker" } })
        // A one-byte file, so the shareImage argument names a path that really exists.
        val image = File(activity.cacheDir, "offer.png").apply { writeBytes(byteArrayOf(1)) }
        send("lead_gen_channel", "getPlatformVersion", null)
        send("lead_gen_channel", "shareVia", mapOf("appName" to "whats_app", "shareText" to "New plan", "shareImage" to image.path))
        // Prints the EXTRA_INTENT extra of the started intent, where Intent.createChooser puts the
        // wrapped intent; a null means nothing was started or nothing was wrapped.
        println("  started: ${shadowOf(activity).nextStartedActivity?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)}")
        send("lead_gen_channel", "shareVia", mapOf("appName" to "face_book", "shareText" to "New plan", "shareUrl" to "https://example.org/plan"))
        // nextStartedActivity removes the intent it returns, so each check sees only what the call
        // just before it started.
        println("  started: ${shadowOf(activity).nextStartedActivity}")
        send("lead_gen_channel", "shareVia", mapOf("appName" to "linked_in", "shareText" to "New plan"))
        send("lead_gen_channel", "shareVia", mapOf("appName" to "telegram", "shareText" to "New plan"))
        // This share leaves out appName, to show how the plugin answers a call missing that key.
        send("lead_gen_channel", "shareVia", mapOf("shareText" to "New plan"))

        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posts notification id 41 directly, then passes the same id to clear_notification, so the
        // count printed next shows whether that notification was removed.
        manager.notify(41, Notification.Builder(activity, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        send("notificationremover", "clear_notification", 41)
        println("  notifications left: ${manager.activeNotifications.size}")
        send("notificationremover", "enable_screenshot", false)
        // FLAG_SECURE is tested with a bitwise and against the window's flags; false is sent first
        // and true second, and the state after each is printed.
        println("  FLAG_SECURE set: ${activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0}")
        send("notificationremover", "enable_screenshot", true)
        println("  FLAG_SECURE set: ${activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0}")

        // Port 0 lets the system pick a free port, and baseUrl is built from the port actually
        // bound.
        val server = Server.start(0)
        val baseUrl = "http://127.0.0.1:${server.address.port}/"
        val enalytics = "com.dalterix.flutterenalytics/Enalytics"
        send(enalytics, "getPlatformVersion", null)
        // This sendEvent comes before initialize, showing how the plugin answers an event when it
        // has not been set up.
        send(enalytics, "sendEvent", mapOf("eventName" to "app_open", "properties" to hashMapOf<String, String>()))
        send(enalytics, "initialize", mapOf("appId" to 7, "userId" to "agent-42", "baseUrl" to baseUrl, "distinctId" to "phone-1",
            "peopleProperties" to hashMapOf("branch" to "Pune", "role" to "advisor")))
        send(enalytics, "sendEvent", mapOf("eventName" to "quote_shared", "properties" to hashMapOf("plan" to "Term", "premium" to "12000")))
        // A fixed wait that gives any request the plugin sends off the calling thread time to
        // reach the stub server before it is read.
        Thread.sleep(1500)
        // Reads each endpoint from the stub server with a plain GET and prints the text returned.
        println("server received setUserDetails: " + URL(baseUrl + "setUserDetails").readText())
        println("server received setUserEventDetails: " + URL(baseUrl + "setUserEventDetails").readText())
        server.stop(0)
    }
}
