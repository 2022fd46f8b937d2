/*
 * Names a sub-source by id and links it to a parent source id, which may be null.
 */
package lorralio.com.nvestlibrary.models

data class SubSource(
    val subSourceId: Int,
    val subSourceName: String,
    val sourceId: Int?
) {
    companion object {
        const val SOURCE_ID = "SourceId"
        const val SUB_SOURCE_ID = "SubSourceId"
        const val SUB_SOURCE_NAME ="SubSourceName"
    }
}
