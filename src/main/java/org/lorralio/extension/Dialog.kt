package org.lorralio.extension

import android.app.ProgressDialog
import androidx.appcompat.app.AlertDialog
import org.lorralio.extension.core.LorralioInternalApi

/**
 * Dismisses only when showing, so repeat calls do nothing. Not named hide: the dialog's own hide()
 * would be called instead, and it only hides.
 */
@LorralioInternalApi
fun AlertDialog.dismissIfShowing() {
    if (isShowing)
        dismiss()
}

@LorralioInternalApi
fun ProgressDialog.dismissIfShowing() {
    if (isShowing)
        dismiss()
}

/**
 * Sets the message on every call but shows only if hidden.
 */
@LorralioInternalApi
fun ProgressDialog.show(message: String) {
    setMessage(message)
    if (!isShowing)
        show()
}
