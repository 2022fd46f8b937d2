/*
 * Connects a Flutter method channel named lead_gen_channel to Android sharing. onMethodCall either
 * reports the OS version or shares text, a link and an optional image to one named app. Every
 * share path needs the activity field, which the activity lifecycle callbacks set and clear.
 * Facebook shares use the Facebook SDK's ShareDialog, which is set up when an activity attaches.
 * WhatsApp, Twitter and LinkedIn shares use an ACTION_SEND intent limited to the matching
 * installed package.
 */
package com.dalterix.smartsell_leadgen

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.annotation.NonNull
import androidx.core.content.FileProvider
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File

class SmartsellLeadgenPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Set in onAttachedToActivity and onReattachedToActivityForConfigChanges, and cleared on any
   * detach. Share paths dereference it with !!, so a shareVia call made with no activity ends in
   * the catch block's Error reply.
   */
  private var activity: Activity? = null

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "lead_gen_channel")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if(call.method == "shareVia") {
      if(call.hasArgument("appName")) {
        val appName = call.argument<String>("appName")
        var shareText = call.argument<String>("shareText")
        val hasShareImage = call.hasArgument("shareImage")
        val hasShareUrl = call.hasArgument("shareUrl")
        // The URL argument is read as Any and converted with toString, so a non-string value is
        // still appended, and a null value becomes the text null.
        if (hasShareUrl)
          // For the intent-based apps the URL is sent inside the text, on the line after it (alone
          // when there is no text).
          shareText = (if (shareText != null) shareText + "\n" else "") + call.argument<Any>("shareUrl").toString()
        try {
          // Only face_book is matched ignoring case. The when below matches names exactly, so
          // WHATS_APP gets NotSupported.
          if (appName.equals("face_book", ignoreCase = true)) {
            val shareDialog = ShareDialog(activity!!)
            val builder = ShareLinkContent.Builder()
            if (hasShareUrl) {
              builder.setContentUrl(Uri.parse(call.argument<Any>("shareUrl")!!.toString()))
            }
            // The quote takes the raw shareText argument, not the text with the URL appended,
            // because the URL goes separately as the content URL.
            builder.setQuote(call.argument("shareText"))
            val content = builder.build()
            // When the dialog cannot show link content, the caller gets AppNotFound and nothing is
            // shown.
            if (ShareDialog.canShow(ShareLinkContent::class.java)) {
              shareDialog.show(content)
              result.success("success")
              return
            }
            result.error("AppNotFound",
                "Selected app is not installed on this device",
                "Selected app is not installed on this device"
            )
          } else {
            var sharePkgName = ""
            var appNotSupported = true
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_TEXT, shareText)
            val pm = activity!!.packageManager
            intent.type = "text/plain"
            var resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            when (appName) {
              "whats_app" -> {
                sharePkgName = "com.whatsapp"
                appNotSupported = false
                if (hasShareImage) {
                  val imagePath = call.argument<String>("shareImage")
                  val shareFile = File(imagePath!!)
                  // The image is passed as a FileProvider URI whose authority is the host package
                  // name plus .provider. The read-permission flag lets the target app open that
                  // URI, and the text extra stays on the intent.
                  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                  intent.type = "image/*"
                  intent.putExtra(
                      Intent.EXTRA_STREAM,
                      FileProvider.getUriForFile(
                          activity!!,
                          activity!!.packageName + ".provider",
                          shareFile
                      )
                  )
                }
              }
              "twitter" -> {
                sharePkgName = "com.twitter"
                appNotSupported = false
                if (hasShareImage) {
                  val imagePath = call.argument<String>("shareImage")
                  val shareFile = File(imagePath!!)
                  // Same image handling as the WhatsApp branch.
                  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                  intent.type = "image/*"
                  intent.putExtra(
                      Intent.EXTRA_STREAM,
                      FileProvider.getUriForFile(
                          activity!!,
                          activity!!.packageName + ".provider",
                          shareFile
                      )
                  )
                }
              }
              "linked_in" -> {
                // LinkedIn shares text only, so any shareImage argument is ignored.
                sharePkgName = "com.linkedin"
                appNotSupported = false
              }
            }
            if (!appNotSupported) {
              var appFound = false
              for (info in resInfoList) {
                val activityName = info.activityInfo.name
                // A handler matches when its activity class name contains the package prefix, for
                // example a class under com.twitter for Twitter. The first match pins the intent
                // to that handler's package.
                if (activityName.contains(sharePkgName)) {
                  appFound = true
                  intent.setPackage(info.activityInfo.packageName)
                  break
                }
              }
              if(appFound) {
                // Success is sent before the chooser is started, so the reply does not wait for
                // the user's choice.
                result.success("success")
                activity!!.startActivity(
                    Intent.createChooser(
                        intent,
                        "Choose one"
                    )
                )

              } else {
                result.error("AppNotFound",
                    "Selected app is not installed on this device",
                    "Selected app is not installed on this device"
                )
              }
            } else {
              result.error("NotSupported",
                  "Selected app is not supported",
                  "Selected app is not supported"
              )
            }
          }
        } catch (e: Exception) {
          // Any thrown exception is reported as Error with the exception text in the details,
          // including a null activity or a null shareImage path.
          result.error("Error",
              "Unknown error",
              " Exception : $e"
          )
        }
      } else {
        result.error("MissingData",
            "Please Send App Name",
            "Please Send App Name"
        )
      }
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
    // Removing the handler stops channel calls reaching this instance once the engine detaches.
    channel.setMethodCallHandler(null)
    activity = null
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    // The Facebook app id comes from the host app's facebook_app_id string resource and must be
    // set before sdkInitialize. Reattaching after a configuration change does not repeat this.
    FacebookSdk.setApplicationId(activity!!.getString(R.string.facebook_app_id))
    FacebookSdk.sdkInitialize(activity!!)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // A configuration change drops the activity just as a full detach does, until
    // onReattachedToActivityForConfigChanges supplies the new one.
    onDetachedFromActivity()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }
}
