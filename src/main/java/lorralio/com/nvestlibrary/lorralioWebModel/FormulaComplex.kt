/*
 * Holds one formula record for a product (its keyword, several text forms of the formula, flags,
 * execution order and dates) together with string key names for those fields. Every property is a
 * mutable var with a default, so an empty instance can be created and filled field by field. As a
 * data class, its equality and copy cover all nineteen constructor properties.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * String fields default to empty text, except isRate and optionId, which default to null.
 * Description and both dates accept null but start empty.
 */
data class FormulaComplex(
    var formulaId: Int = 0,
    var productId: Int = 0,
    var formulaKeyword: String = "",
    var formulaWithFunction: String = "",
    var formulaBasic: String = "",
    var formulaExtended: String = "",
    var isOutput: Boolean = false,
    var isInternalKeyword: Boolean = false,
    var isOutputLoop: Boolean = false,
    var isSumOrYearEnd: Boolean = false,
    var description: String? = "",
    var riderProductId: Int = 0,
    var addedDate: String? = "",
    var updatedDate: String? = "",
    var executionOrder: Int = 0,
    var isPremiumRelated: Boolean = false,
    var isRate: String? = null,
    var optionId: String? = null,
    var extendedNoRep: String = ""
) {
    /**
     * Key strings are abbreviated and mixed in case, as in "IsIntermKw", "SumOrYrEnd",
     * "RiderProdID" and lowercase "isRate". They cannot be derived from the property names and
     * must be copied exactly.
     */
    companion object {
        const val FORMULA_KEYWORD: String = "FormulaKeyword"
        const val FORMULA_WITH_FUNCTION: String = "FormulaWithFunction"
        const val FORMULA_BASIC: String = "FormulaBasic"
        const val FORMULA_EXTENDED: String = "FormulaExtended"
        const val IS_OUTPUT: String = "IsOutput"
        const val IS_INTERM_KW: String = "IsIntermKw"
        const val IS_OUTPUT_LOOP: String = "OutputLoop"
        const val SUM_OR_YEAR_END: String = "SumOrYrEnd"
        const val DESCRIPTION: String = "Description"
        const val UPDATED_DATE: String = "UpdatedDate"
        const val ADDED_DATE: String = "AddedDate"
        const val EXECUTION_ORDER: String = "ExecOrder"
        const val PREMIUM_RELATED: String = "PremiumRelated"
        const val OPTION_ID: String = "OptionId"
        const val IS_RATE: String = "isRate"
        const val FORMULA_ID: String = "FormulaId"
        const val PRODUCT_ID: String = "ProductId"
        const val RIDER_PRODUCT_ID: String = "RiderProdID"
        const val EXTENDED_NO_REP: String = "ExtendedNoRep"
    }
}
