package lorralio.com.nvestlibrary

import android.database.Cursor
import java.math.BigDecimal
import java.math.RoundingMode
import org.lorralio.extension.isNumber

/**
 * Null reads as "0". Numbers are read from their stored text, rounded HALF_UP to scale and trimmed, so 0.1
 * gives "0.1" and 2.50 gives "2.5".
 */
fun Cursor.biValue(index: Int, scale: Int = 8): String {
    val value: String? = if (isNull(index)) null else getString(index)
    val isNumber = value.isNumber()
    return if (value != null) {
        if (isNumber) {
            BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
        } else {
            value
        }
    } else {
        "0"
    }
}
