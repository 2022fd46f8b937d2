/*
 * Holds one validation rule tied to a product, source and sub-source: a keyword with its label,
 * optional from/to pairs for PT, PPT, PPT ids, age, annual premium and sum assured, plus optional
 * option, mode, error keyword and min/max values.
 */
package lorralio.com.nvestlibrary.models

/**
 * As a data class, two instances are equal only when all 23 properties match; only the first six
 * are non-null.
 */
data class SourceInputValidation(
        val id: Int,
        val productId: Int,
        val sourceName: String,
        val subSourceName: String,
        val keywordName: String,
        val keywordLabel: String,
        val fromPt: Int?,
        val toPt: Int?,
        val fromPpt: Int?,
        val toPpt: Int?,
        val fromPptId: Int?,
        val toPptId: Int?,
        val optionId: Int?,
        val fromAge: Int?,
        val toAge: Int?,
        val fromAnnualPremium: Double?,
        val toAnnualPremium: Double?,
        val fromSumAssured: Double?,
        val toSumAssured: Double?,
        val modeId: Int?,
        val errorKeyword: String?,
        val minimumValue: Double?,
        val maximumValue: Double?
) {
    /**
     * One string key per property; several differ from the property name, e.g. FROM_ANNUAL_PREMIUM
     * is "FromAnnPremium".
     */
    companion object {
        const val ID = "Id"
        const val PRODUCT_ID = "ProductId"
        const val SOURCE_NAME = "SourceName"
        const val SUB_SOURCE_NAME = "SubSourceName"
        const val KEYWORD_NAME = "KeywordName"
        const val KEYWORD_LABEL = "KeywordLabel"
        const val FROM_PT = "FromPT"
        const val TO_PT = "ToPT"
        const val FROM_PPT = "FromPPT"
        const val TO_PPT = "ToPPT"
        const val FROM_PPT_ID = "FromPPTId"
        const val TO_PPT_ID = "ToPPTId"
        const val OPTION_ID = "OptionId"
        const val FROM_AGE = "FromAge"
        const val TO_AGE = "ToAge"
        const val FROM_ANNUAL_PREMIUM = "FromAnnPremium"
        const val TO_ANNUAL_PREMIUM = "ToAnnPremium"
        const val FROM_SUM_ASSURED = "FromSA"
        const val TO_SUM_ASSURED = "ToSA"
        const val MODE_ID = "ModeId"
        const val ERROR_KEYWORD = "ErrorKeyword"
        const val MINIMUM_VALUE = "MinValue"
        const val MAXIMUM_VALUE = "MaxValue"
    }
}
