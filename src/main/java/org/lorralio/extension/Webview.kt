/*
 * Runs JavaScript in a WebView, ignoring any result since no callback is given.
 */
package org.lorralio.extension

import android.webkit.WebView
import org.lorralio.extension.core.LorralioInternalApi

@LorralioInternalApi
fun WebView.evaluateJavascript(script: String) {
    evaluateJavascript(script, null)
}
