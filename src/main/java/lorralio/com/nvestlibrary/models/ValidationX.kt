/*
 * Holds a flat, read-only set of premium, term, plan and error values, with no behaviour of its
 * own.
 */
package lorralio.com.nvestlibrary.models

/**
 * With no default values, all 34 properties must be passed to the constructor, and the generated
 * equals, hashCode and copy cover every one of them; Premium and SumAssured are typed String, not
 * numeric, and SAMF is typed Any.
 */
data class ValidationX(
    val AnnualPremium: Double,
    val EntryAge: String,
    val ErrorMessage: List<Any>,
    val FailedCount: Int,
    val GeneralError: String,
    val IpKeyword: List<Any>,
    val IpKwMessage: List<Any>,
    val LoadAnnPrems: Double,
    val MIError: String,
    val MaturityAge: String,
    val MedicalFlag: Int,
    val ModalPremium: Double,
    val ModeDisc: Int,
    val ModeFreq: Int,
    val MonthlyIncome: Double,
    val OptionError: List<Any>,
    val PPT: Int,
    val PT: Int,
    val PlanCode: String,
    val Platform: Int,
    val Premium: String,
    val ProductId: Int,
    val ProductName: String,
    val RLSCode: String,
    val ReverseCalcInput: Int,
    val RiderMessage: String,
    val SA: Int,
    val SAMF: Any,
    val SAMFError: String,
    val SumAssured: String,
    val Tax: Double,
    val Tax_2: Double,
    val UlipSA: String,
    val WOPProducts: List<Any>
)
