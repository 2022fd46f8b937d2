/*
 * Carries one validation formula for a product: a keyword, basic and extended forms, a form with
 * functions, and an error message, with companion string keys for each field.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * This is a plain class, not a data class, so instances compare by identity; every property is
 * mutable and starts as null.
 */
class InputValidationFormula {
    var formulaId: Int? = null
    var productId: Int? = null
    var formulaKeyword: String? = null
    var formulaBasic: String? = null
    var formulaExtended: String? = null
    var errorMessage: String? = null
    var formulaWithFunction: String? = null

    companion object {
        /**
         * The key for formulaId is "Id", not "FormulaId".
         */
        const val FORMULA_ID = "Id"
        const val PRODUCT_ID = "ProductId"
        const val FORMULA_KEYWORD = "FormulaKeyword"
        const val FORMULA_BASIC = "FormulaBasic"
        const val FORMULA_EXTENDED = "FormulaExtended"
        const val ERROR_MESSAGE = "ErrorMessage"
        const val FORMULA_WITH_FUNCTION = "FormulaWithFunction"
    }
}
