/*
 * Exposes two Android actions over the notificationremover channel: cancelling a posted
 * notification by id, and toggling FLAG_SECURE on the current activity window to allow or block
 * screenshots. The application context comes from engine attachment or registerWith. The activity
 * is tracked through the ActivityAware callbacks and cleared on every detach, so window changes
 * take effect only while an activity is attached.
 */
package com.dalterix.notificationremover

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.view.WindowManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class NotificationremoverPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel: MethodChannel
  private var context: Context? = null

  private var activity: Activity?= null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "notificationremover")
    context = flutterPluginBinding.applicationContext
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "clear_notification") {
      if (context != null) {
        // The raw argument must be the Int id itself, not a map; any other type throws a
        // ClassCastException here.
        val notificationId: Int = call.arguments as Int
        val manager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(notificationId)
      }
      // Success is reported even when context is null and nothing was cancelled.
      result.success(true)
    }
    else if (call.method == "enable_screenshot") {
      // true clears FLAG_SECURE to allow screenshots and false adds it. With no attached activity,
      // the ?. chain skips the change, yet true is still returned.
      val enable = call.arguments as Boolean
      if (enable) {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
      }else {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
      }
      result.success(true)
    }
    else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /**
   * Cleared during configuration changes so no reference to the outgoing activity is held;
   * reattachment supplies the new one.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    this.activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    this.activity = binding.activity
  }

  companion object {
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), "notificationremover")
      val plugin = NotificationremoverPlugin()
      plugin.context = registrar.context()
      channel.setMethodCallHandler(plugin)
    }
  }
}
