/*
 * Holds one validation row for a product option: the minValue, maxValue and interval that apply
 * within the from/to bounds on Pt, Ppt, PtPpt ids, age, annual premium and sum assured, and for a
 * mode. Every property except optionValidationId and productId is nullable and defaults to null,
 * so an unset bound reads as null rather than zero.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * Validation values (min, max, interval) for a product option, by term, age, premium, sum assured and mode ranges
 */

data class OptionValidation(
    var optionValidationId: Int = 0,
    var productId: Int = 0,
    var optionId: Int? = null,
    var fromPt: Int? = null,
    var toPt: Int? = null,
    var fromPpt: Int? = null,
    var toPpt: Int? = null,
    var fromPtPptId: Int? = null,
    var toPtPptId: Int? = null,
    var fromAge: Int? = null,
    var toAge: Int? = null,
    var fromAnnualPremium: Double? = null,
    var toAnnualPremium: Double? = null,
    var fromSa: Double? = null,
    var toSa: Double? = null,
    var modeId: Int? = null,
    var minValue: Double? = null,
    var maxValue: Double? = null,
    var interval: Double? = null
){
    /**
     * Holds one string key for each of the 19 constructor properties, in the same order.
     */
    companion object{
        /**
         * The key for optionValidationId is the short name "Id", not the property name.
         */
        const val OPTION_VALIDATION_ID = "Id"
        const val PRODUCT_ID = "ProductId"
        const val OPTION_ID = "OptionId"
        const val FROM_PT = "FromPt"
        const val TO_PT = "ToPt"
        const val FROM_PPT = "FromPpt"
        const val TO_PPT = "ToPpt"
        const val FROM_PT_PPT_ID = "FromPtPptId"
        const val TO_PT_PPT_ID = "ToPtPptId"
        const val FROM_AGE = "FromAge"
        const val TO_AGE = "ToAge"
        const val FROM_ANNUAL_PREMIUM = "FromAnnualPremium"
        const val TO_ANNUAL_PREMIUM = "ToAnnualPremium"
        const val FROM_SA = "FromSA"
        const val TO_SA = "ToSa"
        const val MODE_ID = "ModeId"
        const val MIN_VALUE = "MinValue"
        const val MAX_VALUE = "MaxValue"
        const val INTERVAL = "Interval"
    }
}
