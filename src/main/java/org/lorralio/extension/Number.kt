/*
 * Rounding to decimal places and a regex check for numeric strings.
 */
package org.lorralio.extension

import kotlin.math.roundToLong
import org.lorralio.extension.core.LorralioInternalApi

@LorralioInternalApi
fun Double.round(precision: Int): Double {
    var multiplier = 1.0
    // Multiplier is ten to the power precision; zero or negative precision leaves 1.0, rounding to
    // a whole number. Example: 3.14159 with 2 gives 314.159, rounds to 314, then 3.14.
    repeat(precision) { multiplier *= 10 }
    return (this * multiplier).roundToLong() / multiplier
}

@LorralioInternalApi
fun String?.isNumber(): Boolean {
    // Null, empty or whitespace-only input is never a number.
    return if (this == null || isEmpty() || isBlank())
        false
    else {
        // Requires leading digits, so ".5" and "1." fail, while "-2", "1.5" and "1.5e3" match.
        val number = "-?\\d+(\\.\\d+)?(E-?\\d+)?(E\\+?\\d+)?(E?\\d+)?(e-?\\d+)?(e\\+?\\d+)?(e?\\d+)?"
        this.matches(number.toRegex())
    }
}

@LorralioInternalApi
fun String?.isNotNumber() = !isNumber()
