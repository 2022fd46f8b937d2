/*
 * Holds one premium rule for a product and option: paired from/to bounds on Pt, Ppt, PtPptId, age
 * and Sa, plus a minimum and maximum premium, an interval and a mode id, with a string key for
 * each property.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * Only premiumId and productId are non-null, defaulting to 0; every other property defaults to
 * null, so a no-argument instance has every bound unset.
 */
data class PremiumMaster(
    var premiumId: Int = 0,
    var productId: Int=0,
    var optionId: Int? = null,
    var fromPt: Int? = null,
    var toPt: Int? = null,
    var fromPpt: Int? = null,
    var toPpt: Int? = null,
    var fromPtPptId: Int? = null,
    var toPtPptId: Int? = null,
    var fromAge: Int? = null,
    var toAge: Int? = null,
    var fromSa: Double? = null,
    var toSa: Double? = null,
    var minPremium: Double? = null,
    var maxPremium: Double? = null,
    var interval: Double? = null,
    var modeId: Int? = null

){
    /**
     * Holds seventeen string keys, one per property, each spelled with the exact casing shown,
     * such as FromSA beside ToSa.
     */
    companion object {
        const val PREMIUM_ID = "PremiumId"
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
        const val FROM_SA = "FromSA"
        const val TO_SA = "ToSa"
        const val MIN_PREMIUM = "MinPremium"
        const val MAX_PREMIUM = "MaxPremium"
        const val MODE_ID = "ModeId"
        const val INTERVAL = "Interval"
    }
}
