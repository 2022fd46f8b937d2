/*
 * Connects a Flutter method channel to the shared EnalyticUtil so Dart code can initialize
 * analytics and send events. Calls arrive in onMethodCall, which checks the required arguments,
 * unwraps them, and replies with success, a named error, or notImplemented for unknown methods.
 * Initialization must come before sendEvent, because the shared wrapper rejects events until then;
 * its isInitialized flag picks the error message.
 */
package com.dalterix.flutterenalytics

import android.content.Context
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class FlutterenalyticsPlugin: FlutterPlugin,  MethodCallHandler {

  private var context: Context? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "com.dalterix.flutterenalytics/Enalytics")
    // A new plugin instance, not this one, gets the application context and handles calls, so the
    // context field of the engine-attached instance stays null.
    val plugin = FlutterenalyticsPlugin()
    plugin.context = flutterPluginBinding.applicationContext
    channel.setMethodCallHandler(plugin)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "initialize") {
      // context comes from either registration path. Without it, or without any of the four
      // required arguments, the call returns an error instead of throwing on the non-null
      // assertions below.
      if (context != null && call.hasArgument("appId") && call.hasArgument("userId") && call.hasArgument("baseUrl") && call.hasArgument("distinctId")) {
        val appId: Int = call.argument<Int>("appId")!!
        val userID: String = call.argument<String>("userId")!!
        val baseUrl: String = call.argument<String>("baseUrl")!!
        val distinctId: String = call.argument<String>("distinctId")!!
        // Both endpoint URLs are plain concatenation, so baseUrl must end with its separator; for
        // example, baseUrl api/ gives api/setUserDetails and api/setUserEventDetails.
        val propertiesUrl: String = baseUrl + "setUserDetails"
        val eventUrl: String = baseUrl + "setUserEventDetails"
        EnalyticUtil.instance.initialize(context!!.applicationContext, appId, userID,distinctId, eventUrl, propertiesUrl);
        // setting peopleProperty
        if(call.hasArgument("peopleProperties")){
          // peopleProperties is optional, and the Boolean result is ignored because initialize has
          // just set the client.
          val peopleProperties: HashMap<String, String> = call.argument<HashMap<String, String>>("peopleProperties")!!
          EnalyticUtil.instance.addPeopleProperty(peopleProperties);
        }
        result.success(null)
      } else {
        val message = "appId, userId, baseUrl and distinctId are required"
        result.error("error", message, message)
      }
    } else if (call.method == "sendEvent") {
        if (call.hasArgument("eventName") && call.hasArgument("properties")) {
            val eventName: String = call.argument<String>("eventName")!!
            val eventProperty: HashMap<String, String> = call.argument<HashMap<String, String>>("properties")!!
            // False means either no client yet or an exception while tracking; isInitialized tells
            // the two apart for the error message.
            if(!EnalyticUtil.instance.sendEvent(eventName, eventProperty)){
                val message: String = if(EnalyticUtil.instance.isInitialized) "Unknown error happened while sending event" else "Initialize Enalytic before sending event"
                result.error("error", message, message)
                return
            }
            result.success(null)
        } else {
            val message = "eventName and properties are required"
            result.error("error", message, message)
        }
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

  }

  companion object {
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), "com.dalterix.flutterenalytics/Enalytics")
      val plugin = FlutterenalyticsPlugin()
      plugin.context = registrar.context()
      channel.setMethodCallHandler(plugin)
    }
  }
}
