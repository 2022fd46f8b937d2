/*
 * Immutable record tying a productId to one input and one output string.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class ReverseCalculationIo(
    val productId: Int,
    val input: String,
    val output: String
)
