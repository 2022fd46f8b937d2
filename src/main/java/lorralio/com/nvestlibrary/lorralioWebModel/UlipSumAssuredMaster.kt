/*
 * Mutable record for one product row, with optional from/to ranges on PT, PPT and age, an optional
 * option id, and low/high multipliers for sum assured and PT; the nullable fields default to null
 * and the two ids to zero.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class UlipSumAssuredMaster(
    var ulipSaId: Int = 0,
    var productId: Int = 0,
    var fromPt: Int? = null,
    var toPt: Int? = null,
    var fromPpt: Int? = null,
    var toPpt: Int? = null,
    var optionId: Int? = null,
    var fromAge: Int? = null,
    var toAge: Int? = null,
    var sumAssuredMultiLow: Double? = null,
    var sumAssuredMultiHigh: Double? = null,
    var ptMultiLow: Double? = null,
    var ptMultiHigh: Double? = null
) {
    /**
     * One string key per property; the key for ulipSaId is USAId.
     */
    companion object {
        const val ULIP_SA_ID = "USAId"
        const val PRODUCT_ID = "ProductId"
        const val FROM_PT = "FromPt"
        const val TO_PT = "ToPt"
        const val FROM_PPT = "FromPPT"
        const val TO_PPT = "ToPPT"
        const val OPTION_ID = "OptionId"
        const val FROM_AGE = "FromAge"
        const val TO_AGE = "ToAge"
        const val SA_MULTI_LOW = "SAMultiLow"
        const val SA_MULTI_HIGH = "SAMultiHigh"
        const val PT_MULTI_LOW = "PTMultiLow"
        const val PT_MULTI_HIGH = "PTMultiHigh"
    }
}
