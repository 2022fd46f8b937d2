/*
 * Names the bracketed output keys for sum assured, premium, rate, term and tax results. Many share
 * a constant name with an @ input key in InputKeywords, but use their own bracket text, such as
 * "[ANN_PREM]" against "@PR_ANNPREM".
 */
package lorralio.com.nvestlibrary.validateinformation

object OutputKeywords {
    const val SUM_ASSURED = "[SA]"
    const val MATURITY_SUM_ASSURED = "[MAT_SA]"
    const val MONTHLY_INCOME = "[MI]"
    const val SAMF = "[SAMF]"
    const val ALLOWED_SUM_ASSURED = "[ALLOWED_SA]"

    const val MODAL_PREMIUM = "[MODAL_PREM]"
    const val ANNUAL_PREMIUM = "[ANN_PREM]"
    const val NSAP_MODAL_PREMIUM = "[NSAP_PREM_MODAL]"

    const val PREMIUM_RATE = "[PREMIUMRATE]"
    const val RATE_1 = "[RATE_1]"

    const val LOAD_ANNUAL_PREMIUM = "[LOAD_ANN_PREM]"
    /**
     * PT and PPT keep the "PR_" prefix inside their brackets, unlike the other output keys.
     */
    const val PT = "[PR_PT]"
    const val PPT = "[PR_PPT]"
    const val TAX_MP = "[TAX_MP]"

}
