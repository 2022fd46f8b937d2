/*
 * Immutable pair of plan code and RLS code; the companion constants are named after each property.
 */
package lorralio.com.nvestlibrary.models

data class RlsCode(
    val planCode: String,

    val rlsCode: String
) {
    companion object {
        const val PLAN_CODE = "Code"
        const val RLS_CODE = "RLSCode"
    }
}
