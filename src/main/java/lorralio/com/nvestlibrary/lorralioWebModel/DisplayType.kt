/*
 * Maps display-type labels to enum constants, ignoring case and checking them in declaration
 * order.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

enum class DisplayType(val displayTypeValue: String) {

    TEXT("Text"),
    NUMBER("Number"),
    PERCENTAGE("Percentage"),
    CHECKBOX("Checkbox"),
    DATE("Date"),
    AGE("Age");

    companion object {

        /**
         * Throws NoSuchElementException when no label matches; for example, get("age") returns
         * AGE.
         */
        @JvmStatic
        operator fun get(value: String): DisplayType =
            values().first { it.displayTypeValue.equals(value, ignoreCase = true) }

        /**
         * A null input matches no label, so this returns null.
         */
        @JvmStatic
        fun getOrNull(value: String?): DisplayType? =
            values().find { it.displayTypeValue.equals(value, ignoreCase = true) }
    }
}
