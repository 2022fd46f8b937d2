/*
 * Links a product to a source and, where the nullable field is set, a sub-source, with one string
 * key per property.
 */
package lorralio.com.nvestlibrary.models

data class SourceProductMap(
        val id: Int,
        val sourceId: Int,
        val productId: Int,
        val subSourceId: Int?
) {
    companion object {
        const val ID = "ID"
        const val SOURCE_ID = "SourceID"
        const val PRODUCT_ID = "ProductId"
        const val SUB_SOURCE_ID = "SubSourceId"
    }
}
