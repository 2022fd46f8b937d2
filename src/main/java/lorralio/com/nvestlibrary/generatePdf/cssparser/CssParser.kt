/*
 * Splits an inline style string into trimmed key/value pairs at construction, so "color: red;
 * margin:0;" gives (color, red) and (margin, 0).
 */
package lorralio.com.nvestlibrary.generatePdf.cssparser

class CssParser(inlineCss: String) {
    val properties = mutableListOf<Property>()

    data class Property(val key: String, val value: String)

    init {
        properties.clear()
        inlineCss.trim().split(";").forEach {
            val keyValue = it.split(":")
            // Parts without exactly one colon, such as an empty trailing one, are dropped.
            if (keyValue.isNotEmpty() && keyValue.size == 2) {
                properties.add(
                    Property(
                        keyValue.first().trim(),
                        keyValue.last().trim()
                    )
                )
            }
        }
    }
}
