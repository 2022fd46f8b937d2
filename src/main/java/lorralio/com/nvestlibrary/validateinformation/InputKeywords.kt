/*
 * Names the @-prefixed keys used for premium, rider, mode and tax values in an input map. Several
 * rider keys come in two forms that differ only by a trailing underscore, for example "@RD_ID" and
 * "@RD_ID_". Most premium keys carry the @PR_ prefix, but a few, such as the entry age, NSAP,
 * existing and allowed sum assured keys, do not.
 */
package lorralio.com.nvestlibrary.validateinformation

object InputKeywords {
    const val PRODUCT_ID = "@PR_ID"

    /** Premium Inputs */
    const val RATE_1 = "@RATE_1"
    const val PREMIUM_RATE = "@PREM_RATE"
    const val PLAN_CODE = "@PR_PLANCODE"
    const val RLS_CODE = "@PR_RLSCODE"
    const val PT = "@PR_PT"
    const val PPT = "@PR_PPT"
    const val LI_ENTRY_AGE = "@LI_ENTRY_AGE"
    const val SUM_ASSURED = "@PR_SA"
    const val MONTHLY_INCOME = "@PR_MI"
    const val SAMF = "@PR_SAMF"
    const val ANNUAL_PREMIUM = "@PR_ANNPREM"
    const val MODAL_PREMIUM = "@PR_MODALPREM"
    const val NSAP_MODAL_PREMIUM = "@NSAP_PREM_MODAL"

    const val EXISTING_SUM_ASSURED = "@EXISTING_SA"

    const val ALLOWED_SUM_ASSURED = "@ALLOWED_SA"

    /**Rider specific inputs **/
    const val RIDER_ID = "@RD_ID"
    /**
     * This value ends in an underscore, which sets it apart from RIDER_ID. The same holds for the
     * other rider constants with trailing underscores.
     */
    const val RIDER_ID_ = "@RD_ID_"
    const val RIDER_FLAG_ = "@RD_FLAG_"
    const val RIDER_SUM_ASSURED_ = "@RD_SA_"
    const val RIDER_PLAN_CODE_ = "@RD_PLANCODE_"
    const val RIDER_RLS_CODE_ = "@RD_RLSCODE_"
    const val RIDER_PPT = "@RD_PPT"
    const val RIDER_PT = "@RD_PT"
    const val LOAD_ANNUAL_PREMIUM = "@PR_LOADANNPREM"
    const val RIDER_OPTION_VALUE_ = "@RD_OPTION_VALUE_"
    const val RIDER_OPTION_ = "@RD_OPTION_"

    const val RIDER_MODAL_PREMIUM = "@RD_MODALPREM"
    /**
     * The value reads "LOADEDPREM", not "LOADANNPREM" as the product key does.
     */
    const val RIDER_LOAD_ANNUAL_PREMIUM = "@RD_LOADEDPREM"

    const val MODE_FREQUENCY = "@MODE_FREQ"
    const val MODE_DISCOUNT = "@MODE_DISC"
    const val INPUT_MODE = "@INPUT_MODE"

    /**Tax specific inputs**/
    const val TAX_GROUP = "@TAXGROUP"

    const val GSTIN = "@GSTIN"
    const val RIDER_TAX = "@RD_TAX"

    /**
     * Differs from RIDER_TAX only by the "YR2" suffix.
     */
    const val RIDER_TAX_YEAR2 = "@RD_TAXYR2"

    const val GST_TAX = "@GST_TAX"

    /**
     * Has the same text as RIDER_SUM_ASSURED_ without the final underscore.
     */
    const val RIDER_SUM_ASSURED = "@RD_SA"

    const val RIDER_PT_PPT_ID = "@RD_PTPPTID"
}
