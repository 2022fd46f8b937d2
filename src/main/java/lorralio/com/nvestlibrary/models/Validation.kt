/*
 * Holds one immutable validation record that mixes numeric, text and list values, such as premium
 * amounts stored both as Float and as String.
 */
package lorralio.com.nvestlibrary.models

/**
 * All thirty-four properties are non-null vals with no defaults, so every construction must supply
 * each value; the generated equals, hashCode and copy use all of them.
 */
data class Validation(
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
    val ModeDisc: Float,
    val ModeFreq: Int,
    val MonthlyIncome: Double,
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
    val SA: Double,
    val SAMF: Double,
    val SAMFError: String,
    val SumAssured: String,
    val Tax: Double,
    val Tax_2: Double,
    val UlipSA: String,
    val WOPProducts: List<Any>,
    val ProductName:String
)
