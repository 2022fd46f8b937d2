/*
 * Pairs a rider id with product master fields; every property except platform can be reassigned
 * after construction.
 */
package lorralio.com.nvestlibrary.models

data class ProductRiderMapWithProductMasterModel(
    var riderId: Int,
    var productName: String,
    var productUIN: String,
    var isWop: Boolean,
    var isDifferentFormula: Boolean,
    var parentID: String,
    val platform: Int
)
