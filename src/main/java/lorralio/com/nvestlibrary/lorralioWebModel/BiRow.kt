/*
 * Fixed set of three rows, each tied to a label, looked up from text ignoring case.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

enum class BiRow(val biRow: String) {

    FIRST("First"),
    SECOND("Second"),
    LAST("Last");

    //To Get selected BiRow Object from String
    companion object {
        @JvmStatic
        operator fun get(value: String): BiRow {
            // "first" returns FIRST; unmatched text such as "middle" throws
            // NoSuchElementException.
            return values().first { it.biRow.equals(value, true) }
        }

        @JvmStatic
        fun getOrNull(value: String?): BiRow? {
            return values().firstOrNull { it.biRow.equals(value, true) }
        }
    }
}
