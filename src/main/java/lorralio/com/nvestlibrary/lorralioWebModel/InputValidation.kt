/*
 * Holds one input validation record: a product and keyword pair with optional from/to ranges over
 * Pt, Ppt, their ids, age, annual premium and SA, plus an option, a mode, an error keyword and
 * min, max and interval values. The companion object gives each property a fixed string key whose
 * text is the property name in PascalCase.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * As a data class, its equality, hashCode and copy cover all 22 constructor properties. id and
 * productId default to 0 and the two keyword strings default to empty, while every other property
 * defaults to null.
 */
data class InputValidation(
    var id: Int = 0,
    var productId: Int = 0,
    var keywordName: String = "",
    var keywordLabel: String = "",
    var fromPt: Int? = null,
    var toPt: Int? = null,
    var fromPpt: Int? = null,
    var toPpt: Int? = null,
    var fromPtPptId: Int? = null,
    var toPtPptId: Int? = null,
    var optionId: Int? = null,
    var fromAge: Int? = null,
    var toAge: Int? = null,
    var fromAnnualPremium: Double? = null,
    var toAnnualPremium: Double? = null,
    var fromSa: Double? = null,
    var toSa: Double? = null,
    var modeId: Int? = null,
    var errorKeyword: String? = null,
    var minValue: Double? = null,
    var maxValue: Double? = null,
    var interval: Double? = null
) {
    companion object {
        const val ID: String = "Id"
        const val PRODUCT_ID: String = "ProductId"
        const val KEYWORD_NAME: String = "KeywordName"
        const val KEYWORD_LABEL: String = "KeywordLabel"
        const val FROM_PT: String = "FromPt"
        const val TO_PT: String = "ToPt"
        const val FROM_PPT: String = "FromPpt"
        const val TO_PPT: String = "ToPpt"
        const val FROM_PT_PPT_ID: String = "FromPtPptId"
        const val TO_PT_PPT_ID: String = "ToPtPptId"
        const val OPTION_ID: String = "OptionId"
        const val FROM_AGE: String = "FromAge"
        const val TO_AGE: String = "ToAge"
        const val FROM_ANNUAL_PREMIUM: String = "FromAnnualPremium"
        const val TO_ANNUAL_PREMIUM: String = "ToAnnualPremium"
        /**
         * These two keys spell SA in capitals, while the properties they match are named fromSa
         * and toSa.
         */
        const val FROM_SA: String = "FromSA"
        const val TO_SA: String = "ToSA"
        const val MODE_ID: String = "ModeId"
        const val ERROR_KEYWORD: String = "ErrorKeyword"
        const val MIN_VALUE: String = "MinValue"
        const val MAX_VALUE: String = "MaxValue"
        const val INTERVAL: String = "Interval"
    }
}
