package com.dalterix.notificationremover

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.WindowManager
import com.dalterix.Reply
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.PluginRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationremoverPluginTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun post(id: Int) = manager.notify(id, Notification.Builder(activity, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build())

    private fun call(messenger: BinaryMessenger, method: String, args: Any?): Reply =
        Reply().also { messenger.send("notificationremover", method, args, it) }

    @Test
    fun clearsNotificationAndTogglesScreenshotsOnTheAttachedActivity() {
        val engine = FlutterEngine(activity)
        val plugin = NotificationremoverPlugin()
        plugin.onAttachedToEngine(FlutterPluginBinding(activity.applicationContext, engine))
        plugin.onAttachedToActivity(ActivityPluginBinding(activity))
        post(7)
        post(8)

        assertEquals(true, call(engine.dartExecutor, "clear_notification", 7).value)
        assertEquals(listOf(8), shadowOf(manager).activeNotifications.map { it.id })

        call(engine.dartExecutor, "enable_screenshot", false)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        call(engine.dartExecutor, "enable_screenshot", true)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        assertTrue(call(engine.dartExecutor, "other", null).notImplemented)
    }

    @Test
    fun screenshotFlagGoesToTheActivityRecreatedByAConfigChange() {
        val engine = FlutterEngine(activity)
        val plugin = NotificationremoverPlugin()
        plugin.onAttachedToEngine(FlutterPluginBinding(activity.applicationContext, engine))
        plugin.onAttachedToActivity(ActivityPluginBinding(activity))
        val recreated = Robolectric.buildActivity(Activity::class.java).setup().get()
        plugin.onDetachedFromActivityForConfigChanges()
        plugin.onReattachedToActivityForConfigChanges(ActivityPluginBinding(recreated))

        call(engine.dartExecutor, "enable_screenshot", false)
        assertTrue(recreated.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    @Test
    fun registerWithServesTheChannelWithoutAnActivity() {
        val engine = FlutterEngine(activity)
        NotificationremoverPlugin.registerWith(object : PluginRegistry.Registrar {
            override fun messenger() = engine.dartExecutor
            override fun context() = activity.applicationContext
        })
        post(3)

        assertEquals(true, call(engine.dartExecutor, "clear_notification", 3).value)
        assertEquals(0, shadowOf(manager).size())
        assertEquals(true, call(engine.dartExecutor, "enable_screenshot", false).value)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }
}
