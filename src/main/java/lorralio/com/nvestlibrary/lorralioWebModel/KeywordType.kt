/*
 * Maps a text label to one of three keyword kinds, matching the label without regard to case.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

enum class KeywordType(private val keywordTypeValue: String) {
    /**
     * SYSTEM is matched by the label "Date", not "System".
     */
    SYSTEM("Date"),
    INPUT("Input"),
    OUTPUT("Output");

    companion object {
        /**
         * Throws NoSuchElementException when no label matches; getOrNull returns null instead,
         * including for a null argument.
         */
        @JvmStatic
        fun get(value: String): KeywordType = KeywordType.values().first { it.keywordTypeValue.equals(value, true) }

        @JvmStatic
        fun getOrNull(value: String?): KeywordType? = KeywordType.values().firstOrNull { it.keywordTypeValue.equals(value, true) }
    }
}
