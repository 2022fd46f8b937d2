/*
 * Normalises and validates one product's illustration input parameters, returning the enriched
 * inputs together with a map of error keys to messages. modify copies the parameters into a
 * case-insensitive map and derives values such as entry age, display names, NSAP flags, option and
 * rider defaults and the reverse-calculation flag. It checks them against master tables read
 * through dataProvider and database. Errors are collected rather than thrown: a missing product
 * id, age proof or proposer age proof ends processing early, while other problems accumulate. The
 * private helpers supply the policy-category rule check, rider zero defaults and the ordered set
 * of keywords the product's formulas need, which modify uses last to report missing parameters.
 */
package org.lorralio.bi.modifier

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeMap
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.di.module.DatabaseModule
import lorralio.com.nvestlibrary.lorralioWebModel.FieldType
import lorralio.com.nvestlibrary.lorralioWebModel.KeywordType
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.ArmedForce
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.PolicyCategory
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.State
import lorralio.com.nvestlibrary.lorralioWebModel.model.PolicyCategoryValidation
import lorralio.com.nvestlibrary.nvestcheck.CursorUtils
import lorralio.com.nvestlibrary.validateinformation.FundValidator
import lorralio.com.nvestlibrary.validateinformation.ReverseCalculator
import lorralio.com.nvestlibrary.getDisplayKey
import lorralio.com.nvestlibrary.getProductId
import lorralio.com.nvestlibrary.getLifeInsuredDob
import lorralio.com.nvestlibrary.getLifeInsuredGender
import lorralio.com.nvestlibrary.getLifeInsuredName
import lorralio.com.nvestlibrary.getLifeInsuredFirstName
import lorralio.com.nvestlibrary.getLifeInsuredMiddleName
import lorralio.com.nvestlibrary.getLifeInsuredLastName
import lorralio.com.nvestlibrary.isSameProposer
import lorralio.com.nvestlibrary.getProposerName
import lorralio.com.nvestlibrary.getProposerFirstName
import lorralio.com.nvestlibrary.getProposerMiddleName
import lorralio.com.nvestlibrary.getProposerLastName
import lorralio.com.nvestlibrary.getPolicyCategory
import lorralio.com.nvestlibrary.getProposerGender
import lorralio.com.nvestlibrary.updateProposerDetails
import lorralio.com.nvestlibrary.getCorporateName
import lorralio.com.nvestlibrary.getLifeInsuredState
import lorralio.com.nvestlibrary.getCompanyState
import lorralio.com.nvestlibrary.getLifeInsuredAgeProof
import lorralio.com.nvestlibrary.getProposerAgeProof
import lorralio.com.nvestlibrary.isGstApplicable
import lorralio.com.nvestlibrary.isNsap
import lorralio.com.nvestlibrary.getLifeInsuredArmedForce
import lorralio.com.nvestlibrary.getLifeInsuredAge
import lorralio.com.nvestlibrary.isProposerNsap
import lorralio.com.nvestlibrary.getProposerArmedForce
import lorralio.com.nvestlibrary.getProposerAge
import lorralio.com.nvestlibrary.isSaralJeevanBima
import org.lorralio.bi.model.ModifiedInput
import org.lorralio.extension.getInt
import org.lorralio.extension.isNotNumber

/**
 * Holds no per-call state, since each call to modify builds its own inputs and errors maps.
 */
class InputModifier {
  /**
   * Both values are read from DatabaseModule once, when the instance is created.
   */
  private val dataProvider = DatabaseModule.dataProvider
  private val database = DatabaseModule.database

  /**
   * The work runs inside Single.create, so it starts only on subscription. subscribeOn moves it to
   * the io scheduler and observeOn delivers the ModifiedInput on the Android main thread.
   * Validation problems are reported in the errors map rather than as a Single error.
   */
  fun modify(params: Map<String, String>): Single<ModifiedInput> = Single.create<ModifiedInput> {
    // A case-insensitive TreeMap makes lookups and containment checks below match keys in whatever
    // case the caller used. A put with a different case replaces the value of the existing entry
    // instead of adding a new one.
    val inputs = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        .apply { putAll(params) }
    // Declared as MutableMap, so the MutableMap putError overloads apply. The one-argument form
    // uses the message itself as the key, so identical messages are stored once.
    val errors = mutableMapOf<String, String?>()

    val productId =
        try {
          inputs.getProductId()
        } catch (e: IllegalStateException) {
          // Without a product id none of the master lookups below can run, so the result is
          // emitted at once with the inputs as passed.
          errors.putError(e.message)
          it.onSuccess(ModifiedInput(inputs, errors))
          return@create
        }

    // Only dates like 05 Jan 1990 parse; Locale.US fixes the English month abbreviations whatever
    // the device locale.
    val liDobFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)

    inputs.getLifeInsuredDob()
        .let { liDob ->
          val liGender = inputs.getLifeInsuredGender()

          if (liDob == null) {
            errors.putError("Life insured DOB not passed")
          } else {
            try {
              val liDobDate = liDobFormat.parse(liDob)
              val currentDate = Date()

              // Entry age is the year difference CommonMethod computes between the DOB and the
              // current date, so the same input can give a different age on a different day.
              val diffYears = CommonMethod.getDiffYears(liDobDate, currentDate)

              inputs["@LI_ENTRY_AGE"] = diffYears.toString()
            } catch (e: ParseException) {
              errors.putError("Life insured DOB must be passed in dd MMM yyyy format $e")
            }
          }

          if (liGender == null) {
            errors.putError("Life insured gender not passed")
          } else {
            inputs["@DISPLAY_LI_GENDER"] = liGender.name
          }
        }

    // An explicit @LI_NAME wins. Only when it is absent is the name built from first, middle and
    // last name joined by single spaces, with no trimming of empty parts.
    if (inputs.getLifeInsuredName() == null) {
      inputs["@LI_NAME"] = inputs.getLifeInsuredFirstName() + " " +
          inputs.getLifeInsuredMiddleName() + " " +
          inputs.getLifeInsuredLastName()
    }

    val isSameProposer = inputs.isSameProposer()

    // The name is built only for a distinct proposer; when proposer and life insured are the same,
    // proposer fields are left to updateProposerDetails below.
    if (inputs.getProposerName() == null) {
      if (!isSameProposer) {
        inputs["@PROPOSER_NAME"] = inputs.getProposerFirstName() + " " +
            inputs.getProposerMiddleName() + " " +
            inputs.getProposerLastName()
      }
    }

    // Proposer gender is required only for a distinct proposer under INDIVIDUAL. Every other
    // combination, including a distinct proposer under a corporate category, goes through
    // updateProposerDetails instead.
    if (!isSameProposer && inputs.getPolicyCategory() == PolicyCategory.INDIVIDUAL) {
      val prGender = inputs.getProposerGender()

      if (prGender == null) {
        errors.putError("Proposer gender not passed")
      } else {
        inputs["@DISPLAY_PROPOSER_GENDER"] = prGender.name
      }
    } else {
      inputs.updateProposerDetails()
    }

    val policyCategory = inputs.getPolicyCategory()
    val corporateName = inputs.getCorporateName().orEmpty()
    val prName = inputs.getProposerName().orEmpty()
    // Individual-type categories show the proposer's name and all others the corporate name;
    // orEmpty turns a missing name into an empty display value rather than an error.
    inputs["@PROPOSER_NAME_DISPLAY"] = if (policyCategory in listOf(
            PolicyCategory.INDIVIDUAL, PolicyCategory.EMPLOYER_B_SCHEME, PolicyCategory.MWP_ACT)
    ) prName else corporateName

    val liState = inputs.getLifeInsuredState()

    // Missing states are recorded but processing continues; the Kerala check below then treats the
    // missing side as not Kerala, since null never equals KERALA.
    if (liState == null) {
      errors.putError("@LI_STATE not passed")
    }

    val companyState = inputs.getCompanyState()

    if (companyState == null) {
      errors.putError("@COMPANY_STATE not passed")
    }

    val inputKeywords = dataProvider.getInputKeywords(productId)

    val keywordsOnlyForUnderwriter = inputKeywords.filter { it.isOnlyForUnderwriter }

    // Underwriter-only keywords are filled from their default only when the caller did not pass
    // them. A passed value is kept, and a keyword without a default stays absent.
    keywordsOnlyForUnderwriter.forEach { keyword ->
      val defaultValue = keyword.defaultValue
      if (keyword.keywordName !in inputs && defaultValue != null) {
        inputs[keyword.keywordName] = defaultValue
      }
    }

    val liAgeProof = inputs.getLifeInsuredAgeProof()

    // Age proof drives the NSAP and minor checks below, so its absence ends processing here with
    // whatever has been derived so far.
    if (liAgeProof == null) {
      errors.putError("Age proof not passed")
      it.onSuccess(ModifiedInput(inputs, errors))
      return@create
    }

    try {
      // The flag is stringified even when no age proof row is found, so @NSAP_FLAG can hold the
      // text null. An IllegalStateException from the lookup is reported as an invalid age proof
      // and processing continues.
      val liNsapFlag = dataProvider.getAgeProof(liAgeProof)?.nsapFlag.toString()
      inputs["@NSAP_FLAG"] = liNsapFlag
    } catch (e: IllegalStateException) {
      errors.putError("Invalid age proof $liAgeProof")
    }

    // Only these categories have a personal proposer whose age proof matters. A missing proposer
    // age proof is an error only for a distinct proposer and ends processing; returning from
    // inside also works because also is inline.
    if (policyCategory in listOf(
            PolicyCategory.INDIVIDUAL, PolicyCategory.MWP_ACT, PolicyCategory.EMPLOYER_B_SCHEME)
    ) {
      val prAgeProof = inputs.getProposerAgeProof()
          .also { prAgeProof ->
            if (prAgeProof == null && !isSameProposer) {
              errors["@AGE_PROOF_ERR170"] = "Proposer age proof not passed"
              it.onSuccess(ModifiedInput(inputs, errors))
              return@create
            }
          }

      try {
        // For the same proposer prAgeProof may be null, the lookup is skipped and @PR_NSAP_FLAG
        // gets the text null. Unlike the life insured case, a failing lookup here ends processing.
        val prNsapFlag = prAgeProof?.let(dataProvider::getAgeProof)?.nsapFlag
        inputs["@PR_NSAP_FLAG"] = prNsapFlag.toString()
      } catch (e: IllegalStateException) {
        errors["@AGE_PROOF_ERR170"] = "Invalid proposer age proof $prAgeProof"
        it.onSuccess(ModifiedInput(inputs, errors))
        return@create
      }
    } else {
      // Categories outside the three above get a fixed proposer NSAP flag of 1.
      inputs["@PR_NSAP_FLAG"] = "1"
    }

    val isAgentCustomerKerala =
        companyState == State.KERALA && liState == State.KERALA && !inputs.isGstApplicable()

    // With the case-insensitive map this count is 0 or 1. The value is parsed with toInt, so a
    // non-numeric channel throws, and inside Single.create that reaches the subscriber as an error
    // instead of an entry in errors.
    val prChannelCount = inputs.entries.count { it.key.equals("@PR_CHANNEL", true) }
    if (prChannelCount > 0) {
      val prChannel = inputs["@PR_CHANNEL"]?.toInt()
      // Channel 10 gets the online sourcing rules. when stops at the first match, so at most one
      // online error is recorded, in the order NSAP, Kerala, category, defence: an NSAP input
      // under a non-individual category reports only @NSAP_FLAG_ERR121.
      if (prChannel == 10) {
        when {
          inputs.isNsap() ->
            errors.putError(
                "@NSAP_FLAG_ERR121",
                "Product can not be sourced through online channel with non standard age proof.")

          isAgentCustomerKerala ->
            errors.putError(
                "ProductCategoryValidation",
                "Product can not be sourced through online channel when Agent and Customer are from Kerala.")

          policyCategory != PolicyCategory.INDIVIDUAL ->
            errors.putError(
                "@POLICY_CATEGORY_ERR123",
                "Product can not be sourced through online channel with Policy Category other than Individual.")

          // A defence life insured blocks online sourcing unless productId.isSaralJeevanBima()
          // holds.
          inputs.getLifeInsuredArmedForce() == ArmedForce.DEFENCE && !productId.isSaralJeevanBima() ->
            errors.putError(
                "@IS_ARMED_FORCE_ERR124",
                "Product can not be sourced through online channel with Defence - Other than CRPF.")
        }
      }
    }

    // Repeats the age proof lookup. When no row is found, the proof counts as allowed for minors,
    // so the minor checks below are skipped.
    val minorFlag = dataProvider.getAgeProof(liAgeProof)?.minorFlag ?: true

    val liAge = inputs.getLifeInsuredAge()
    // Applies only when the age is known, below 18 and the proof is not marked for minors; again
    // only the first matching error is kept.
    if (liAge != null && liAge < 18 && !minorFlag) {
      when {
        inputs.isNsap() ->
          errors.putError("@AGE_PROOF_ERR125", "Selected Age proof is not allowed for minor Life Assured")

        inputs.getLifeInsuredArmedForce() != ArmedForce.NO ->
          errors.putError("@IS_ARMED_FORCE_ERR126", "Minor Life Assured is not allowed to be a Defence person")
      }
    }

    if (inputs.isNsap() && inputs.getLifeInsuredArmedForce() == ArmedForce.DEFENCE) {
      errors.putError("@AGE_PROOF_ERR127", "Defence Extra can not be opted along Non-Standard Age Proof")
    }

    if (policyCategory == PolicyCategory.INDIVIDUAL) {
      // Reuses the life insured rule's error key, so when both break the rule the errors map holds
      // a single entry.
      if (inputs.isProposerNsap() && inputs.getProposerArmedForce() == ArmedForce.DEFENCE) {
        errors.putError("@AGE_PROOF_ERR127", "Defence Extra can not be opted along Non-Standard Age Proof")
      }
    }

    if (policyCategory == null) {
      errors.putError("Policy category not passed")
    } else {
      // The result has a null key and message when there is nothing to report, and putError
      // ignores a null key.
      val validation = validatePolicyCategory(inputs)
      if (!validation.isValid) {
        errors.putError(validation.errorKey, validation.errorMessage)
      }
    }

    val optionLevelMaster = dataProvider.getOptionLevelMaster(productId)
    val optionMaster = dataProvider.getOptionMaster(productId)

    // Each option level of the product gets three keys so formulas can find them: @PR_OPTION_<id>
    // defaulting to 0 (no option), @OPTION_VALUE_<id> defaulting to (-999) when absent or empty,
    // and a display name.
    optionLevelMaster.forEach { master ->
      val optionLevelId = master.optionLevelId
      val optionKeyPrefix = "@PR_OPTION_"
      val optionKey = optionKeyPrefix + optionLevelId
      // Replacing @ in the prefix yields @DISPLAY_PR_OPTION_, so level 3 gets
      // @DISPLAY_PR_OPTION_3.
      val optionDisplayKey = optionKeyPrefix.replace("@", "@DISPLAY_") + optionLevelId
      val optionValueKey = "@OPTION_VALUE_$optionLevelId"
      if (optionKey !in inputs) {
        inputs[optionKey] = "0"
      }

      if (optionValueKey !in inputs) {
        inputs[optionValueKey] = "(-999)"
      } else if (inputs[optionValueKey].isNullOrEmpty()) {
        inputs[optionValueKey] = "(-999)"
      }

      if (optionDisplayKey !in inputs) {
        // toInt throws on a non-numeric option here, before the option check below could report
        // it. The display name is set only when some master row has that option id, matched
        // without regard to its level.
        val optionValue = inputs[optionKey]?.toInt()
        optionMaster.find { optionValue == it.optionId }
            ?.optionName
            ?.let { inputs[optionDisplayKey] = it }
      }
    }

    val reverseCalculator = ReverseCalculator(dataProvider)

    // Computed after the option defaults are in place, since the check receives the whole inputs
    // map.
    inputs["@REVERSE_CALC_FLAG"] =
        if (reverseCalculator.isReverseCalculationApplicable(productId, inputs)) {
          "1"
        } else {
          "0"
        }

    // Keys are uppercased before counting, so any case of @PR_OPTION_ counts; the defaults above
    // have already put one such key per option level into inputs.
    inputs.getInputKeys().also { keys ->
      val numOfOptionValues = keys.count { it.startsWith("@PR_OPTION_") }

      if (numOfOptionValues < optionLevelMaster.size) {
        errors.putError("Too few options received.")
      }
    }

    // filterKeys returns a new map, so later writes to inputs do not change the options checked
    // here.
    val passedOptions = inputs
        .filterKeys { it.uppercase(Locale.ROOT).startsWith("@PR_OPTION_") }

    passedOptions.forEach passedOptions@{ (key, valueString) ->
      if (valueString.isBlank()) return@passedOptions

      // The level id is the text after the last underscore, so @PR_OPTION_4 belongs to level 4.
      val optionLevelId = key.getOptionLevelId()

      // Value 0 means no option and is accepted without a master row; any other value must match
      // exactly one row of its level. Value 2 on level 4 with no matching row gives Invalid option
      // 2 received for @PR_OPTION_4.
      if (!valueString.isNotNumber()) {
        val value = valueString.toInt()
        optionMaster.count { it.optionLevelId == optionLevelId && it.optionId == value }
            .also { numOfOptionValues ->
              if (numOfOptionValues != 1 && value != 0) {
                errors.putError("Invalid option $valueString received for $key")
              }

              // If the chosen option takes a DOB input, the caller must also pass
              // @DISPLAY_OPTION_VALUE_<level>, compared in upper case.
              if (numOfOptionValues >= 1) {
                val countDobInputs = optionMaster.count {
                  it.optionLevelId == optionLevelId &&
                      it.optionId == value &&
                      it.inputFieldType == FieldType.DOB
                }

                if (countDobInputs > 0) {
                  val entry = inputs.entries.firstOrNull {
                    it.key.uppercase(Locale.ROOT) == "@DISPLAY_OPTION_VALUE_$optionLevelId"
                  }

                  if (entry?.value == null) {
                    errors.putError("Parameter missing @DISPLAY_OPTION_VALUE_$optionLevelId")
                  }
                }
              }
            }
      } else {
        errors.putError("Invalid option $valueString received for $key")
      }
    }

    // A passed PT must equal some row's ptFormula and a passed PPT that same row's pptFormula,
    // ignoring case; a key not passed matches any row. When neither key is passed, no error is
    // raised.
    val ptPptMasterList = dataProvider.getPtPptMaster(productId)

    val prPtFormula = inputs.entries.firstOrNull { it.key.uppercase(Locale.ROOT) == "@PR_PT" }
    val prPptFormula = inputs.entries.firstOrNull { it.key.uppercase(Locale.ROOT) == "@PR_PPT" }

    if (prPtFormula != null || prPptFormula != null) {
      ptPptMasterList.count {
        (prPtFormula?.value == null || it.ptFormula.equals(prPtFormula.value, true)) &&
            (prPptFormula?.value == null || it.pptFormula.equals(prPptFormula.value, true))
      }.also { count ->
        if (count == 0) {
          errors.putError("Invalid PT-PPT combination")
        }
      }
    }

    // Without a passed PT display, the first master row whose PT formula equals the passed one
    // supplies it; with no PT passed, only a row with a null PT formula matches.
    if ("@PR_PT".getDisplayKey() !in inputs) {
      ptPptMasterList.find {
        it.ptFormula?.uppercase(Locale.ROOT) == prPtFormula?.value?.uppercase(Locale.ROOT)
      }?.ptDisplay?.also { inputs["@PR_PT".getDisplayKey()] = it }
    }

    // The PPT display needs a row matching both formulas, so it comes from the same PT-PPT pair.
    if ("@PR_PPT".getDisplayKey() !in inputs) {
      ptPptMasterList.find {
        it.ptFormula?.uppercase(Locale.ROOT) == prPtFormula?.value?.uppercase(Locale.ROOT) &&
            it.pptFormula?.uppercase(Locale.ROOT) == prPptFormula?.value?.uppercase(Locale.ROOT)
      }?.pptDisplay?.also { inputs["@PR_PPT".getDisplayKey()] = it }
    }

    val modeMasterList = dataProvider.getModeMasterList()

    val inputMode = inputs.entries.firstOrNull { it.key.uppercase(Locale.ROOT) == "@INPUT_MODE" }

    // A present @INPUT_MODE is parsed with toInt, so a non-numeric mode throws rather than being
    // reported; a numeric one must match exactly one mode master row.
    if (inputMode != null) {
      val value = inputMode.value.toInt()
      val numOfInputMode = modeMasterList.count { it.modeId == value }

      if (numOfInputMode != 1) {
        errors.putError("Invalid @INPUT_MODE received")
      }
    }

    val inputKeywordValues = dataProvider.getInputKeywordValues(productId)

    // Only keys the product lists with fixed allowed values are checked. The value must match
    // exactly one allowed value ignoring case, so an unknown value and a value listed twice both
    // give Invalid value received for <key>.
    inputs.forEach { (key, value) ->
      val countKeywordName = inputKeywordValues.count { it.keywordName.equals(key, true) }
      if (countKeywordName >= 1) {
        val countKeywordValue = inputKeywordValues.count {
          it.keywordName.equals(key, true) && it.valueField.equals(value, true)
        }
        if (countKeywordValue != 1) {
          errors.putError("Invalid value received for $key")
        }
      }
    }

    val product = dataProvider.getProduct(productId)
    val valErrors = FundValidator(dataProvider, product).validate(inputs)
    // putAll replaces any earlier error stored under the same key.
    errors.putAll(valErrors)

    // putAll overwrites existing keys, so a rider without @RD_ID_<id> has its flag, amounts and
    // terms set to 0 even when some were passed.
    inputs.putAll(getRiderDefaultValues(productId, inputs))

    // The mode display name is looked up only when the caller did not pass one.
    if ("@INPUT_MODE".getDisplayKey() !in inputs) {
      inputs["@INPUT_MODE"]?.let { mode ->
        dataProvider.getModeMasterList()
            .find { it.modeId == mode.toInt() }
            ?.modeName
            ?.let { inputs["@INPUT_MODE".getDisplayKey()] = it }
      }
    }

    // Computed after all defaults are merged, so filled-in keys count as present in the
    // missing-parameter check.
    val usedKeywords = getUsedKeywords(productId)

    val inputKeywordList = dataProvider.getInputKeywords(productId).toMutableList()
    // The PT and PPT keywords are captured before removeAll, so their field type can still be
    // checked below.
    val ptKeyword = inputKeywordList
        .firstOrNull { it.keywordName.uppercase(Locale.ROOT) == "@PR_PT" }
    val pptKeyword = inputKeywordList
        .firstOrNull { it.keywordName.uppercase(Locale.ROOT) == "@PR_PPT" }

    inputKeywordList.removeAll {
      it.fieldType == FieldType.DISABLED || it.fieldType == FieldType.OUTPUT
    }

    // PT and PPT are required exactly when their keyword is editable: a disabled or output keyword
    // is dropped from the required set, and any other field type adds it even if no formula uses
    // it.
    if (ptKeyword != null) {
      if (ptKeyword.fieldType == FieldType.DISABLED ||
          ptKeyword.fieldType == FieldType.OUTPUT
      ) {
        usedKeywords.remove("@PR_PT")
      } else if ("@PR_PT" !in usedKeywords) {
        usedKeywords += "@PR_PT"
      }
    }

    if (pptKeyword != null) {
      if (pptKeyword.fieldType == FieldType.DISABLED ||
          pptKeyword.fieldType == FieldType.OUTPUT
      ) {
        usedKeywords.remove("@PR_PPT")
      } else if ("@PR_PPT" !in usedKeywords) {
        usedKeywords += "@PR_PPT"
      }
    }

    // Both sides are compared in upper case. Only the first missing keyword in the set's order is
    // named, so a missing @PR_PT is reported as @PR_PT_ERR161.
    val inputKeys = inputs.getInputKeys()
    val inputKeywordsMissing =
        usedKeywords.filter { it.uppercase(Locale.ROOT) !in inputKeys }

    if (inputKeywordsMissing.isNotEmpty()) {
      errors.putError("${inputKeywordsMissing.first()}_ERR161", "Parameters Missing.")
      it.onSuccess(ModifiedInput(inputs, errors))
      return@create
    }

    it.onSuccess(ModifiedInput(inputs, errors))
  }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())

  /**
   * Only formula text containing @ is scanned, uppercased before CommonMethod extracts keywords
   * from it; sources are product formulas, PT and PPT formulas and input validation formulas.
   */
  private fun getUsedKeywords(productId: Int): MutableSet<String> {
    val formulas = dataProvider.getFormulaList(productId)
        .filter { it.formulaWithFunction?.contains("@") == true }
        .map { it.formulaWithFunction }
    val formulaInputs = formulas.map { it?.uppercase(Locale.ROOT) }
        .toMutableList()
    val filteredUsed = mutableSetOf<String>()
    // PT and PPT are left out here because modify decides them from their own keyword field types.
    val disabledOrOutputKeywords = dataProvider.getInputKeywords(productId)
        .filter { it.keywordName.uppercase(Locale.ROOT) != "@PR_PT" }
        .filter { it.keywordName.uppercase(Locale.ROOT) != "@PR_PPT" }
        .filter { it.fieldType == FieldType.DISABLED || it.fieldType == FieldType.OUTPUT }
        .map { it.keywordName }

    val ptPptMaster = dataProvider.getPtPptMaster(productId, true)
    formulaInputs.addAll(
        ptPptMaster.filter { it.ptFormula?.contains("@") == true }
            .map { it.ptFormula?.uppercase(Locale.ROOT) }
    )

    formulaInputs.addAll(
        ptPptMaster.filter { it.pptFormula?.contains("@") == true }
            .map { it.pptFormula?.uppercase(Locale.ROOT) }
    )

    formulaInputs.addAll(
        dataProvider.getInputValidationFormulaList(productId, true)
            .filter { it.formulaExtended?.contains("@") == true }
            .map { it.formulaExtended?.uppercase(Locale.ROOT) }
    )

    formulaInputs.forEach { formulaInput ->
      formulaInput?.let { filteredUsed.addAll(CommonMethod.getInputKeywords(it)) }
    }

    val filteredInputs = filteredUsed.toList()

    val keywordSeq = getInputKeywordSequence().toMutableMap()

    //Sort the filtered keywords
    val modelMap = keywordSeq.toMutableMap()
    // keywordSeq keeps only used keywords that have a sequence, while modelMap keeps the full
    // sequence table for the prefix lookup below.
    keywordSeq.keys.removeAll { it == null || it !in filteredInputs }

    val filtered = filteredInputs.filter { it !in keywordSeq }
    val distinct = filtered.distinct()
    val sorted = distinct.sorted()

    val filteredModelMap = modelMap.toMutableMap()

    // A used keyword without its own sequence takes the sequence of the one table keyword that is
    // its prefix, or 999 when none or several are, so it sorts after the known ones. For example
    // @X_5 takes the sequence of @X_ when that is its only prefix.
    val map = sorted.associateWith {
      filteredModelMap.filterKeys { key -> key != null && it.indexOf(key) == 0 }
          .let { if (it.size == 1) it.entries.first().value else 999 }
    }

    val combined = keywordSeq + map

    // Entries sort by sequence and then by name, so keywords with equal sequence come out
    // alphabetically.
    val sequence = combined.entries
        .sortedWith(compareBy({ it.value }, { it.key }))
    val sortedList = sequence.map { it.key.toString() }

    // toMutableSet keeps this order, which decides which missing keyword modify names.
    val used = sortedList.toMutableSet()

    // Removal compares names exactly, without the case folding used elsewhere.
    used.removeAll { it in disabledOrOutputKeywords }

    // @PR_ID is removed and then added again, so it stays required and moves to the end of the
    // set's order.
    used -= "@PREM_RATE"
    used -= "@MODE_FREQ"
    used -= "@MODE_DISC"
    used -= "@PR_ID"
    used -= "@BONUS_SCR"
    used -= "@INT_RATE"
    used -= "@PR_ID"
    used -= "@RATE_1"
    used += "@PR_ID"

    // These tax and state keywords are never reported as missing.
    used.removeAll { it == "@PREM_RATE" }
    used.removeAll { it == "@TAXGROUP" }
    used.removeAll { it == "@FROMSTATE" }
    used.removeAll { it == "@TOSTATE" }
    used.removeAll { it == "@GSTIN" }
    used.removeAll { it == "@TAXAPPLICABLEDATE" }

    used.removeAll { it.uppercase(Locale.ROOT).startsWith("@FUNDID_") }
    used.removeAll { it.uppercase(Locale.ROOT).startsWith("@NO_FUNDS") }

    used.removeAll { it.uppercase(Locale.ROOT).startsWith("@START_") }
    used.removeAll { it.uppercase(Locale.ROOT).startsWith("@END_") }

    // Rider keywords are removed by prefix, since getRiderDefaultValues supplies them.
    used.removeAll { it.uppercase(Locale.ROOT).startsWith("@RD_") }
    return used
  }

  private fun getRiderDefaultValues(
      productId: Int,
      map: Map<String, String>
  ): Map<String, String> {
    val defaults = mutableMapOf<String, String>()
    val query = "select * from ProductRiderMap " +
        "where ProductId = $productId " +
        "order by EvalSequence asc"
    val cursor = database.ExecuteBiQuery(query)
    // A null cursor gives an empty result.
    cursor?.let(CursorUtils::iterate)?.forEach {
      val riderId = it.getInt("RiderId")
      val keyword = "@RD_ID_$riderId"

      if (!map.containsKey(keyword)) {
        defaults["@RD_FLAG_$riderId"] = "0"
        defaults["@RD_SA_$riderId"] = "0"
        defaults["@RD_MODAL_PREM_$riderId"] = "0"
        defaults["@RD_PT_$riderId"] = "0"
        defaults["@RD_PPT_$riderId"] = "0"
        defaults["@RD_TAX_$riderId"] = "0"
        defaults["@RD_TAX2_$riderId"] = "0"
        defaults["@RD_ANN_PREM_$riderId"] = "0"
        defaults["@RD_ANN_BASE_PREM_$riderId"] = "0"
      }
    }

    return defaults
  }

  /**
   * Maps each default INPUT keyword, uppercased, to its sequence. A null keyword becomes a null
   * key, and a later duplicate overwrites the earlier sequence.
   */
  private fun getInputKeywordSequence(): Map<String?, Int> {
    val defaultKeywords = dataProvider.getDefaultKeywords()
    val inputKeywords = defaultKeywords.filter { it.keywordType == KeywordType.INPUT }
    val map = mutableMapOf<String?, Int>()

    inputKeywords.forEach {
      map[it.keyword?.uppercase(Locale.ROOT)] = it.sequence
    }

    return map
  }

  /**
   * The result carries a null key and message when the category fits the ages and proposer choice.
   */
  private fun validatePolicyCategory(inputs: Map<String, String>): PolicyCategoryValidation {
    val liAge = inputs.getLifeInsuredAge()
    val prAge = inputs.getProposerAge()
    val isSameProposer = inputs.isSameProposer()
    val policyCategory = inputs.getPolicyCategory()

    // These starting values survive only for a minor life insured under INDIVIDUAL whose separate
    // proposer is also under 18, the case the second branch neither clears nor overrides: life
    // insured 10 and proposer 16 give @PROPOSER_AGE_ERR131.
    var errorKey: String? = "@PROPOSER_AGE_ERR131"
    var errorValue: String? = "Minimum Age of Proposer must be 18 Years"

    when {
      // An unknown life insured age is treated like an adult one.
      liAge == null || liAge >= 18 -> {
        if (policyCategory == PolicyCategory.INDIVIDUAL &&
            !isSameProposer && prAge != null && prAge < 18
        ) {
          errorValue = "Minimum Age of Proposer must be 18 Years"
          errorKey = "@PROPOSER_AGE_ERR131"
        } else if ((policyCategory == PolicyCategory.EMPLOYER_B_SCHEME ||
                policyCategory == PolicyCategory.MWP_ACT) &&
            !isSameProposer
        ) {
          errorValue = "Life Assured and Proposer must be same"
          errorKey = "ProductCategoryValidation"
        } else if ((policyCategory == PolicyCategory.EMPLOYER_A_SCHEME ||
                policyCategory == PolicyCategory.HUF ||
                policyCategory == PolicyCategory.KEYMAN ||
                policyCategory == PolicyCategory.PARTNERSHIP ||
                policyCategory == PolicyCategory.NPO_TRUST) &&
            isSameProposer
        ) {
          errorValue = "Life Assured and Proposer must be different"
          errorKey = "ProductCategoryValidation"
        } else {
          errorKey = null
          errorValue = null
        }
      }

      // For a minor life insured, HUF passes, and INDIVIDUAL passes only with a separate proposer
      // not known to be under 18.
      policyCategory == PolicyCategory.INDIVIDUAL || policyCategory == PolicyCategory.HUF -> {
        if (policyCategory == PolicyCategory.INDIVIDUAL && isSameProposer) {
          errorValue = "Proposer should be different for Minor Life Assured."
          errorKey = "ProductCategoryValidation"
        } else if (policyCategory != PolicyCategory.INDIVIDUAL ||
            isSameProposer || prAge == null || prAge >= 18
        ) {
          errorKey = null
          errorValue = null
        }
      }

      else -> {
        // Any other category, including a null one, is refused for a minor life insured.
        errorValue = "Product Category should be Individual when Life Assured is Minor."
        errorKey = "@POLICY_CATEGORY_ERR129"
      }
    }

    return PolicyCategoryValidation(errorKey, errorValue)
  }

  /**
   * Throws NumberFormatException when the text after the last underscore is not an integer.
   */
  private fun String.getOptionLevelId() = split("_").last().toInt()

  /**
   * Gives uppercased keys for membership tests against uppercased keyword names.
   */
  private fun Map<String, String>.getInputKeys() = keys.map { it.uppercase(Locale.ROOT) }

  companion object {
    private val TAG = InputModifier::class.java.simpleName
  }
}

/**
 * A later error with the same key replaces the earlier one; a null key drops the error, while a
 * null value is stored.
 */
fun MutableMap<String, String?>.putError(key: String?, value: String?) {
  if (key != null) {
    this[key] = value
  }
}

/**
 * Uses the message as both key and value, so the same message added twice gives one entry; null is
 * ignored.
 */
fun MutableMap<String, String?>.putError(value: String?) {
  if (value != null) {
    this[value] = value
  }
}

/**
 * Resolves to the LinkedHashMap overload below, because a LinkedHashMap<String, String> is not a
 * MutableMap<String, String?>, so the message gets a generated E_ key.
 */
fun LinkedHashMap<String, String>.putError(errorMessage: String?) {
    putError(null, errorMessage)
}

fun LinkedHashMap<String, String>.putError(errorKey: String?, errorMessage: String?) {
    //Error message must be there.
    if (errorMessage == null) return
    //If error key is given, then put it
    if (errorKey != null) {
        put(errorKey, errorMessage)
    } else {
        //And key should be not duplicated (if possible and you no need to clear it)
        if (isEmpty()) { //It`s empty initially, put it with key E_0
            // An empty map and a map with no E_ key both start numbering at E_0.
            put("E_0", errorMessage)
        } else { //Not empty, put it with E_1, E_2, ... E_[size]
            //Find last key like E_0, or E_3
            val lastNumberKey = keys.lastOrNull { it.startsWith("E_") }?.substring(2)?.toInt()
            //If found, then add new error and increment, else start from 0
            if (lastNumberKey != null) put("E_${lastNumberKey + 1}", errorMessage)
            else put("E_0", errorMessage)
        }
    }
}
