/*
 * Holds one row of age and range limits for a product: an id, a product id, paired from/to bounds,
 * and minimum and maximum entry and maturity ages. Every property is a mutable var with a default.
 * The companion keeps string keys spelled like each property in PascalCase, plus three upper-case
 * reference words.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * The two ids default to -1 because they are non-null Ints. All other fields default to null, so a
 * no-argument constructor exists.
 */
data class AgeMaster(
    var ageMasterId: Int = -1,
    var productId: Int = -1,
    var fromPt: Int? = null,
    var toPt: Int? = null,
    var fromPpt: Int? = null,
    var toPpt: Int? = null,
    var fromPtPptId: Int? = null,
    var toPtPptId: Int? = null,
    var optionId: Int? = null,
    var fromSA: Double? = null,
    var toSA: Double? = null,
    var fromAnnualPremium: Double? = null,
    var toAnnualPremium: Double? = null,
    var minEntryAge: Int? = null,
    var minEntryReference: String? = null,
    var maxEntryAge: Int? = null,
    var minMaturityAge: Int? = null,
    var maxMaturityAge: Int? = null
) {

    companion object {

        /**
         * Each key matches its property name with a capitalised first letter, e.g. ageMasterId to
         * "AgeMasterId".
         */
        const val AGE_MASTER_ID = "AgeMasterId"
        const val PRODUCT_ID = "ProductId"
        const val FROM_PT = "FromPt"
        const val TO_PT = "ToPt"
        const val FROM_PPT = "FromPpt"
        const val TO_PPT = "ToPpt"
        const val FROM_PT_PPT_ID = "FromPtPptId"
        const val TO_PT_PPT_ID = "ToPtPptId"
        const val OPTION_ID = "OptionId"
        const val FROM_SA = "FromSA"
        const val TO_SA = "ToSA"
        const val FROM_ANNUAL_PREMIUM = "FromAnnualPremium"
        const val TO_ANNUAL_PREMIUM = "ToAnnualPremium"
        const val MIN_ENTRY_AGE = "MinEntryAge"
        const val MIN_ENTRY_REFERENCE = "MinEntryReference"
        const val MAX_ENTRY_AGE = "MaxEntryAge"
        const val MIN_MATURITY_AGE = "MinMaturityAge"
        const val MAX_MATURITY_AGE = "MaxMaturityAge"
        const val DAY_ENTRY_REFERENCE = "DAY"
        const val MONTH_ENTRY_REFERENCE = "MONTH"
        const val YEAR_ENTRY_REFERENCE = "YEAR"
    }
}
