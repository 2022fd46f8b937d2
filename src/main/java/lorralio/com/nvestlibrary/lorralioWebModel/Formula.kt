/*
 * One product formula in basic, extended and function forms with flags; the companion holds string
 * keys such as IsIntermKw for isInternalKeyword.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * productId, formulaKeyword, formulaExtended and sumOrYearEnd have no defaults, so every
 * constructor call must pass them, though formulaExtended may be null.
 */
data class Formula(
    var productId: Int,
    var formulaKeyword: String,
    var formulaWithFunction: String? = null,
    var formulaBasic: String? = null,
    var formulaExtended: String?,
    var isOutput: Boolean = false,
    var isInternalKeyword: Boolean = false,
    var isOutputLoop: Boolean = false,
    var sumOrYearEnd: Boolean,
    var description: String? = null,
    var riderProductId: Int? = -1
) {

    companion object {

        const val PRODUCT_ID = "ProductId"
        /**
         * No property in this class pairs with FORMULA_ID.
         */
        const val FORMULA_ID = "FormulaId"
        const val FORMULA_KEYWORD = "FormulaKeyword"
        const val FORMULA_WITH_FUNCTION = "FormulaWithFunction"
        const val FORMULA_BASIC = "FormulaBasic"
        const val FORMULA_EXTENDED = "FormulaExtended"
        const val IS_OUTPUT = "IsOutput"
        const val INTERNAL_KEYWORD = "IsIntermKw"
        const val OUTPUT_LOOP = "OutputLoop"
        const val SUM_OR_YEAR_END = "SumOrYrEnd"
        const val RIDER_PRODUCT_ID = "RiderProdID"
    }
}
