/*
 * String helpers for removal, Editable wrapping and date parsing into a Calendar.
 */
package org.lorralio.extension

import android.text.Editable
import java.text.SimpleDateFormat
import java.util.Calendar
import org.lorralio.extension.core.LorralioInternalApi

@LorralioInternalApi
fun String.remove(removeValue: String) = this.replace(removeValue, "")

@LorralioInternalApi
fun String.toEditable(): Editable {
    return Editable.Factory.getInstance().newEditable(this)
}

@LorralioInternalApi
fun String.toCalendar(pattern: String = "d MMM yyyy"): Calendar {
    val calendar = Calendar.getInstance()
    // No locale is passed, so month names in "MMM" are parsed in the device's default locale.
    val sdf = SimpleDateFormat(pattern)
    // Throws ParseException when the text does not fit the pattern; fields absent from the pattern
    // come out as their defaults.
    calendar.time = sdf.parse(this)

    return calendar
}
