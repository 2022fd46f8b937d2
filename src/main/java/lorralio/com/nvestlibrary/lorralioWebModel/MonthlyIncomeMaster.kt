/*
 * Holds one record of monthly-income limits, in which optional from/to bounds on Pt, Ppt, their
 * ids, age and annual premium, plus option and mode ids, map a product to a minimum and maximum
 * monthly income and an interval. Every property has a default, so an empty record can be built
 * and then filled field by field.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class MonthlyIncomeMaster( var monthlyIncomeId: Int=0, var productId:Int=0, var fromPt:Int?=null, var toPt:Int?=null, var fromPpt:Int?=null,
                                var toPpt:Int?=null, var fromPtPptId:Int?=null, var toPtPptId:Int?=null, var optionId:Int?=null, var fromAge:Int?=null, var toAge:Int?=null,
                                var fromAnnualPremium:Double?=null,var toAnnualPremium:Double?=null, var modeId:Int?=null, var minMonthlyIncome:Double?=null,
                                var maxMonthlyIncome:Double?=null,
                                var interval:Double?=null
                                ) {
    /**
     * Field-name keys; the id and income keys are shortened, such as MIId and MinMI.
     */
    companion object {
        const val MONTHLY_INCOME_ID="MIId"
        const val PRODUCT_ID="ProductId"
        const val FROM_PT="FromPt"
        const val TO_PT="ToPt"
        const val FROM_PPT="FromPpt"
        const val TO_PPT="ToPpt"
        const val FROM_PT_PPT_ID="FromPtPptId"
        const val TO_PT_PPT_ID="ToPtPptId"
        const val OPTION_ID="OptionId"
        const val FROM_AGE="FromAge"
        const val TO_AGE="ToAge"
        const val FROM_ANNUAL_PREMIUM="FromAnnualPremium"
        const val TO_ANNUAL_PREMIUM="ToAnnualPremium"
        const val MODE_ID="ModeId"
        const val MIN_MONTHLY_INCOME="MinMI"
        const val MAX_MONTHLY_INCOME="MaxMI"
        const val INTERVAL="Interval"
    }
}
