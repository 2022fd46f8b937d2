/*
 * Maps field-type labels to enum constants, ignoring case; the label is private, so lookups go
 * through get or getOrNull.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

enum class FieldType(private val fieldTypeValue: String) {

    DATE("Date"),
    DOB("DOB"),
    LIST("List"),
    NUMBER("Number"),
    STRING("String"),
    DISABLED("Disabled"),
    OUTPUT("Output"),
    CHECKBOX("CheckBox"),
    INPUT("Input");

    companion object {

        /**
         * Throws NoSuchElementException when no label matches; for example, get("checkbox")
         * returns CHECKBOX.
         */
        @JvmStatic
        operator fun get(value: String): FieldType =
            values().first { it.fieldTypeValue.equals(value, ignoreCase = true) }

        /**
         * Returns null on no match.
         */
        @JvmStatic
        fun getOrNull(value: String?): FieldType? =
            values().find { it.fieldTypeValue.equals(value, ignoreCase = true) }
    }
}
