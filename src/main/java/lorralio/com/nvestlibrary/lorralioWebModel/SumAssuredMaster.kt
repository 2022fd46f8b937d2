/*
 * Describes one sum-assured row for a product, with optional from/to bounds on term, paying term,
 * term id, age and annual premium, plus option and mode ids, alongside a min and max sum assured
 * and an interval. Only saId and productId are non-null, defaulting to 0; every other field
 * defaults to null.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/*===========================================================================
    - Model class for SumAssured master data; the companion holds its field keys
  =============================================================================*/
data class SumAssuredMaster(var saId: Int = 0,
                            var productId: Int = 0,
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
                            var modeId: Int? = null,
                            var minSumAssured: Double? = null,
                            var maxSumAssured: Double? = null,
                            var interval: Double? = null) {
  /**
   * The keys are compile-time string constants, so they can be used in when branches and
   * annotations; they follow the order of the constructor properties.
   */
  companion object {
    const val SA_ID = "SAId"
    const val PRODUCT_ID = "ProductId"
    const val FROM_PT = "FromPt"
    const val TO_PT = "ToPt"
    const val FROM_PPT = "FromPpt"
    const val TO_PPT = "ToPpt"
    const val FROM_PT_PPT_ID = "FromPtPptId"
    const val TO_PT_PPT_ID = "ToPtPptId"
    const val OPTION_ID = "OptionId"
    const val FROM_AGE = "FromAge"
    const val TO_AGE = "ToAge"
    const val FROM_ANNUAL_PREMIUM = "FromAnnualPremium"
    const val TO_ANNUAL_PREMIUM = "ToAnnualPremium"
    const val MODE_ID = "ModeId"
    /**
     * These two keys use the short spelling MinSA and MaxSA, unlike the minSumAssured and
     * maxSumAssured properties they sit beside.
     */
    const val MIN_SA = "MinSA"
    const val MAX_SA = "MaxSA"
    const val INTERVAL = "Interval"
  }
}
