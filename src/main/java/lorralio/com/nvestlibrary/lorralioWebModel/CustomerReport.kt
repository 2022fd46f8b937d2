/*
 * Mutable holder of premium, death-benefit and survival-benefit figures, where two computed
 * properties derive the non-guaranteed survival benefit by subtracting the guaranteed amount from
 * stored totals.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class CustomerReport(
    var annualPremiumYearly: Double = 0.0,
    var annualPremiumYearlyTotal: Double = 0.0,
    var premiumPaymentTerm: Int = 0,

    var deathBenefitGuaranteed: Double = 0.0,
    var deathBenefitNonGuaranteed: Double = 0.0,
    var deathBenefitNonGuaranteedEight: Double = 0.0,
    var deathBenefitTotal: Double = 0.0,

    var survivalBenefitGuaranteed: Double = 0.0,
    var survivalBenefitGuaranteedEight: Double = 0.0,
    var survivalBenefitTotal: Double = 0.0,
    var survivalBenefitTotalEight: Double = 0.0
) {
    /**
     * Recomputed on each read, e.g. total 1500.0 minus guaranteed 1000.0 gives 500.0; it is not a
     * constructor field, so equals and copy ignore it.
     */
    val survivalBenefitNonGuaranteed: Double
        get() = survivalBenefitTotal - survivalBenefitGuaranteed

    /**
     * Same subtraction, applied to the Eight total.
     */
    val survivalBenefitNonGuaranteedEight: Double
        get() = survivalBenefitTotalEight - survivalBenefitGuaranteed

}
