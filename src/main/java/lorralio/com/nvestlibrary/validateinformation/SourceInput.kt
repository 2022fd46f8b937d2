/*
 * Names a product's sale source and sub-source by id and name.
 */
package lorralio.com.nvestlibrary.validateinformation

data class SourceInput(
        val productId: Int,
        val sourceId: Int,
        val subSourceId: Int,
        val sourceName:String?,
        val subSourceName: String)
