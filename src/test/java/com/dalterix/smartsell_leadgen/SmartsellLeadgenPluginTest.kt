/*
 * Robolectric tests for the lead-generation plugin's method channel. Each test builds a fresh
 * activity and a stub engine, attaches the plugin to both, and then plays the Dart side by sending
 * calls on "lead_gen_channel". It checks both the reply and the intent the plugin starts. Share
 * targets are faked by registering resolve entries with Robolectric's package manager, and started
 * intents are read back from the activity's shadow.
 */
package com.dalterix.smartsell_leadgen

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import com.dalterix.Reply
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SmartsellLeadgenPluginTest {
    private lateinit var activity: Activity
    private lateinit var engine: FlutterEngine

    @Before
    fun attach() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine = FlutterEngine(activity)
        val plugin = SmartsellLeadgenPlugin()
        // The tests read started intents from this same activity's shadow and fake installed apps
        // through its package manager, so the plugin must be bound to this activity and not
        // another.
        plugin.onAttachedToEngine(FlutterPluginBinding(activity.applicationContext, engine))
        plugin.onAttachedToActivity(ActivityPluginBinding(activity))
    }

    /**
     * The stub executor delivers the call on the calling thread, so a handler that answers at once
     * has filled the Reply by the time this returns. A channel with no handler answers
     * notImplemented.
     */
    private fun call(method: String, args: Map<String, Any>?): Reply =
        Reply().also { engine.dartExecutor.send("lead_gen_channel", method, args, it) }

    /**
     * Makes a plain-text ACTION_SEND query resolve to this one activity, which is how a share
     * target appears installed. Without it the app counts as absent, as the AppNotFound case
     * relies on.
     */
    private fun installShareApp(packageName: String, activityName: String) {
        val info = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { this.packageName = packageName; name = activityName }
        }
        shadowOf(activity.packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), info)
    }

    @Test
    fun sharesTextAndImageThroughTheChosenApp() {
        installShareApp("com.twitter.android", "com.twitter.composer.ComposerActivity")
        val image = File(activity.cacheDir, "card.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        val reply = call("shareVia", mapOf("appName" to "twitter", "shareText" to "Plan", "shareUrl" to "https://x.test/p", "shareImage" to image.path))

        assertEquals("success", reply.value)
        // The send intent is wrapped in a chooser, so it is read back from the chooser's
        // EXTRA_INTENT. Its text is shareText and shareUrl joined by a newline.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.twitter.android", send.`package`)
        assertEquals("Plan\nhttps://x.test/p", send.getStringExtra(Intent.EXTRA_TEXT))
        // The image path is sent as a content URI under this authority, not as the raw file path
        // under the cache directory.
        assertEquals("lorralio.com.nvestlibrary.provider", send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun sharesLinkThroughFacebook() {
        // No share target is registered here, yet the started intent must name FacebookActivity as
        // its component.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.INTERNET)
        val reply = call("shareVia", mapOf("appName" to "face_book", "shareText" to "Plan", "shareUrl" to "https://x.test/p"))
        assertEquals("success", reply.value)
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun answersErrorsForMissingUnsupportedAndAbsentApps() {
        // In order: no appName gives MissingData, a name outside the supported set gives
        // NotSupported, and a supported app with no resolvable share activity gives AppNotFound.
        assertEquals("MissingData", call("shareVia", mapOf("shareText" to "x")).errorCode)
        assertEquals("NotSupported", call("shareVia", mapOf("appName" to "telegram", "shareText" to "x")).errorCode)
        assertEquals("AppNotFound", call("shareVia", mapOf("appName" to "whats_app", "shareText" to "x")).errorCode)
        // A method name the plugin does not handle answers notImplemented, even with null
        // arguments.
        assertTrue(call("unknown", null).notImplemented)
    }

    @Test
    fun answersPlatformVersion() {
        // Each call is a separate round trip on the channel, so the version is fetched once to
        // check it is present and again to check its "Android " prefix.
        assertNotNull(call("getPlatformVersion", null).value)
        assertTrue((call("getPlatformVersion", null).value as String).startsWith("Android "))
    }
}
