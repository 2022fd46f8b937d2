package com.dalterix

import io.flutter.plugin.common.MethodChannel

/** The Dart side's view of one reply: what the platform answered. */
class Reply : MethodChannel.Result {
    var value: Any? = null
    var errorCode: String? = null
    var notImplemented = false
    var details: Any? = null

    override fun success(result: Any?) {
        value = result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        this.errorCode = errorCode
        details = errorDetails
    }

    override fun notImplemented() {
        notImplemented = true
    }
}
