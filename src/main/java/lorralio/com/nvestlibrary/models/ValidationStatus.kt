/*
 * Holds one immutable record of premium, term, tax, plan and error values, with no behaviour of
 * its own; as a data class it gets value-based equals, hashCode, toString and copy.
 */
package lorralio.com.nvestlibrary.models

/**
 * Every property must be passed to the constructor because none has a default, and values typed
 * Any or List<Any> must be cast by callers before use.
 */
data class ValidationStatus(
    val AnnualPremium: Float,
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
    val ModalPremium: Float,
    val ModeDisc: Int,
    val ModeFreq: Int,
    val MonthlyIncome: Any,
    val OptionError: List<Any>,
    val PPT: Int,
    val PT: Int,
    val PlanCode: String,
    val Platform: Int,
    val Premium: String,
    val ProductId: Int,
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
