/*
 * Holds one rider's link to a product as a mutable data class, where every field defaults to zero,
 * false or an empty list. A companion object adds string key constants, each named after one of
 * its properties.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * Information about Riders mapped to a Product.
 */
data class ProductRiderMap(var productId: Int = 0,
                           var riderId: Int = 0,
                           var validation: List<Int> = emptyList(),
                           var userRiderMode: Boolean = false,
                           var evaluationSequence: Int = 0,
                           var isWop: Boolean = false,
                           var wopCalculationIndividual: Int = 0,
                           var wopValidationIndividual: Int = 0,
                           var wopProducts: List<Int> = emptyList(),
                           var isDifferentFromula: Boolean = false
) {

    /**
     * Each constant's name matches a property, but its value is often a shorter spelling, such as
     * "EvalSequence" for evaluationSequence or "WOPValIndividual" for wopValidationIndividual.
     */
    companion object {

        const val PRODUCT_ID: String = "ProductId"
        const val RIDER_ID: String = "RiderId"
        const val VALIDATION: String = "Validation"
        const val USER_RIDER_MODE: String = "UseRiderMode"
        const val EVALUATION_SEQUENCE: String = "EvalSequence"
        const val IS_WOP: String = "IsWOP"
        const val WOP_CALCULATION_INDIVIDUAL: String = "WOPCalcIndividual"
        const val WOP_VALIDATION_INDIVIDUAL: String = "WOPValIndividual"
        const val WOP_PRODUCTS: String = "WOPProducts"
        const val IS_DIFFERENT_FORMULA: String = "IsDiffFormula"
    }

}
