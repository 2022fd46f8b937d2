/*
 * Holds a product's benefit illustration results together with the inputs and quotation id behind
 * them. The product's isUlip flag picks which result set counts: ulipBi for ULIP products,
 * traditionalBi otherwise. isBiGenerated checks that set for empty entries, and biOutput wraps it
 * in the matching BiOutput variant.
 */
package lorralio.com.nvestlibrary.validateinformation

import lorralio.com.nvestlibrary.models.Product
import lorralio.com.nvestlibrary.lorralioWebModel.RiderTableBiModel
import org.lorralio.bi.BiOutput

data class ProductBiOutput(
    var product: Product = Product(),
    var inputParams: Map<String, String> = mapOf(),
    var traditionalBi: Map<Int, Map<String, String>> = mapOf(),
    var ulipBi: List<Map<Int, Map<String, String>>> = listOf(),
    var quotationId: String? = null,
    var riderTableBi: MutableList<RiderTableBiModel> = mutableListOf()
) {
    val isUlip: Boolean
        get() = product.isUlip

    /**
     * For ULIP, only the first and last entries of ulipBi are checked; an empty ulipBi is not
     * generated.
     */
    val isBiGenerated: Boolean
        get() {
            if (isUlip) {
                // firstOrNull makes an empty list fail here, so the first() and last() calls below
                // cannot throw.
                if (ulipBi.firstOrNull().isNullOrEmpty() ||
                    !ulipBi.first().values.all { it.isNotEmpty() }
                ) return false

                if (ulipBi.last().isEmpty() || !ulipBi.last().values.all { it.isNotEmpty() })
                    return false

            } else {
                if (traditionalBi.isEmpty() || !traditionalBi.values.all { it.isNotEmpty() })
                    return false
            }
            return true
        }

    val biOutput: BiOutput
        get() = if (isUlip) BiOutput.UlipBi(ulipBi) else BiOutput.TraditionalBi(traditionalBi)
}
