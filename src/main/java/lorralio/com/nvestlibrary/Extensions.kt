/*
 * Turns a string-keyed input map, whose keys start with "@", into typed values: text is parsed to
 * Int or looked up through each enum's getOrNull. updateProposerDetails reads the life insured
 * getters and writes the proposer keys that the proposer getters later read. The file also merges
 * the results of lists of validations, iterates cursors, and sends SQL to the singleton asset
 * database.
 */
package lorralio.com.nvestlibrary

import android.database.Cursor
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.lorralioWebModel.ValidationIP
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.ArmedForce
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.Channel
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.Gender
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.PolicyCategory
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.State

fun Map<String, String>.getLifeInsuredName() = get("@LI_NAME")

fun Map<String, String>.getLifeInsuredFirstName() = get("@LI_FNAME")

fun Map<String, String>.getLifeInsuredMiddleName() = get("@LI_MNAME")

fun Map<String, String>.getLifeInsuredLastName() = get("@LI_LNAME")

/**
 * A missing key gives null, but text that is not a number makes toInt throw NumberFormatException.
 */
fun Map<String, String>.getLifeInsuredAge() = get("@LI_ENTRY_AGE")?.toInt()

fun Map<String, String>.getLifeInsuredDob() = get("@LI_DOB")

fun Map<String, String>.getLifeInsuredGender() = Gender.getOrNull(get("@LI_GENDER"))

fun Map<String, String>.getLifeInsuredGenderDisplay() = get("@DISPLAY_LI_GENDER")

fun Map<String, String>.getLifeInsuredArmedForce() = ArmedForce.getOrNull(get("@IS_ARMED_FORCE"))

fun Map<String, String>.getChannel() = Channel.getOrNull(get("@PR_CHANNEL")?.toInt())

/**
 * Only values present on the life insured side are copied, so proposer keys with no life insured
 * counterpart keep their current entries.
 */
fun MutableMap<String, String>.updateProposerDetails() {
    getLifeInsuredName()?.let { put("@PROPOSER_NAME", it) }
    getLifeInsuredAge()?.let { put("@PROPOSER_AGE", it.toString()) }
    getLifeInsuredDob()?.let { put("@PROPOSER_DOB", it) }
    // The stored proposer gender is the enum's genderValue, not the raw map text.
    getLifeInsuredGender()?.let { put("@PROPOSER_GENDER", it.genderValue) }
    getLifeInsuredGenderDisplay()?.let { put("@DISPLAY_PROPOSER_GENDER", it) }
    // The life insured "@AGE_PROOF" entry is written to the proposer key "@PR_AGE_PROOF".
    getLifeInsuredAgeProof()?.let {
        put("@PR_AGE_PROOF", it)
    }
}

/**
 * Only the exact text "1" counts as the same proposer; a missing key or any other value gives
 * false.
 */
fun Map<String, String>.isSameProposer() = if (containsKey("@SAMEPROPOSER")) get("@SAMEPROPOSER") == "1" else false

fun Map<String, String>.getCorporateName() = get("@PR_CORPORATENAME")

fun Map<String, String>.getProposerName() = get("@PROPOSER_NAME")

fun Map<String, String>.getProposerFirstName() = get("@PROPOSER_FNAME")

fun Map<String, String>.getProposerMiddleName() = get("@PROPOSER_MNAME")

fun Map<String, String>.getProposerLastName() = get("@PROPOSER_LNAME")

fun Map<String, String>.getProposerAge() = get("@PROPOSER_AGE")?.toInt()

fun Map<String, String>.getProposerDob() = get("@PROPOSER_DOB")

fun Map<String, String>.getProposerGender() = Gender.getOrNull(get("@PROPOSER_GENDER"))

fun Map<String, String>.getProposerArmedForce() = ArmedForce.getOrNull(get("@PR_IS_ARMED_FORCE"))

fun Map<String, String>.isReverseCalculationApplicable() = get("@REVERSE_CALC_FLAG") == "1"

/**
 * The prefix match is case-sensitive, and values are joined with ", " in the map's iteration
 * order; with no option keys the result is an empty string.
 */
fun Map<String, String>.getOptions() =
    filterKeys { it.startsWith("@PR_OPTION_", false) }.values.joinToString()

/**
 * A missing id throws IllegalStateException, while non-numeric text throws NumberFormatException.
 */
fun Map<String, String>.getProductId() = get("@PR_ID")?.toInt() ?: error("Product id not found")

fun Map<String, String>.getRiderId() = get("@RD_ID")?.toInt() ?: error("Rider id not found")

/**
 * A missing flag or any number other than 1 gives false.
 */
fun Map<String, String>.isNsap() = get("@NSAP_FLAG")?.toInt() == 1

fun Map<String, String>.isProposerNsap() = get("@PR_NSAP_FLAG")?.toInt() == 1

fun Map<String, String>.getLifeInsuredAgeProof() = get("@AGE_PROOF")

fun Map<String, String>.getProposerAgeProof() = get("@PR_AGE_PROOF")

fun Map<String, String>.getLifeInsuredState() = State.getOrNull(get("@LI_STATE"))

fun Map<String, String>.getCompanyState() = State.getOrNull(get("@COMPANY_STATE"))

fun Map<String, String>.getPolicyCategory() = PolicyCategory.getOrNull(get("@POLICY_CATEGORY"))

fun Map<String, String>.isGstApplicable() = (get("@GSTIN")?.toInt() == 1)

/**
 * A missing or unparsable source gives 0 because every exception is caught here.
 */
fun Map<String, String>.getSourceId() = try {
    get("@REQUESTSOURCE")?.toInt() ?: 0
} catch (e: Exception) {
    0
}

/**
 * Unlike getSourceId, nothing is caught here: a missing key gives -1, but non-numeric text throws.
 */
fun Map<String, String>.getSubSourceId() = get("@REQUESTSUBSOURCE")?.toInt() ?: -1

fun Map<String, String>.getFundStrategyId() = get("@FUNDSTRATEGYID")?.toInt()

fun List<ValidationIP>.isValid() = all { it.isValid }

/**
 * When two validations share a key, toMap keeps the pair from the later one in the list.
 */
fun List<ValidationIP>.getValidationParams(): Map<String, String> = map { it.validationParams }.flatMap { it.toList() }.toMap()

fun List<ValidationIP>.getErrorMessages(): Map<String, String> = map { it.errorMessages }.flatMap { it.toList() }.toMap()

/**
 * A null cursor does nothing, and an empty cursor never calls the action; in every case the cursor
 * is closed afterwards.
 */
fun Cursor?.forEach(action: (Cursor) -> Unit) {
    this?.use {
        if (it.moveToFirst()) {
            do {
                action(it)
            } while (it.moveToNext())
        }
    }
}

// Select queries hand their cursor to the action; anything else runs as a compiled statement
fun executeQuery(query: String, action: (Cursor) -> Unit = {}) {
    val database = LorralioAssetDatabaseAccess.getSingletonInstance()

    // Leading whitespace is ignored and case does not matter, so " Select ..." is run as a query.
    if (query.trim().startsWith("select", ignoreCase = true) ||
            query.startsWith("select", ignoreCase = true)) {
        // The cursor is closed once the action returns.
        database.ExecuteQuery(query)?.use {
            action(it)
        }
    } else {
        // This branch never calls the action.
        database.ExecuteCompiledStatement(query)
    }

}

fun String.getDisplayKey() = replace("@", "@DISPLAY_")
