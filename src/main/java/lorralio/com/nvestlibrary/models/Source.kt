/*
 * Immutable id-and-name pair for a source; the companion holds one string constant for each
 * property.
 */
package lorralio.com.nvestlibrary.models

data class Source(

    val sourceId: Int,

    val sourceName: String

) {
    companion object {
        const val SOURCE_ID = "SourceID"
        const val SOURCE_NAME = "SourceName"
    }
}
