/*
 * Works backwards from a wanted output value to the annual premium, sum assured or modal premium
 * input that produces it, using formulas and limit tables read from the asset database.
 * isReverseCalculationApplicable decides whether a parameter map asks for this, and
 * startReverseCalculation does the solving. The solver copies the parameters and evaluates the
 * term, rate and output formulas in a fixed order, because later formulas read the values written
 * by earlier ones. It then repeatedly writes a guess into the map, re-evaluates the output formula
 * and scales the guess by target/result until the two agree within 0.005% or ten rounds pass.
 * getModeWithMultiple supplies the mode frequency and discount factor that the formulas read.
 */
package lorralio.com.nvestlibrary.validateinformation

import android.database.Cursor
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import lorralio.com.nvestlibrary.getProductId
import lorralio.com.nvestlibrary.getRiderId
import lorralio.com.nvestlibrary.isChildAdvantage
import lorralio.com.nvestlibrary.isGuaranteedIncomePro
import lorralio.com.nvestlibrary.isSamriddhi
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.databaseFiles.provider.DataProvider
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.lorralioWebModel.InputOutputMaster
import lorralio.com.nvestlibrary.lorralioWebModel.ModeWithMultiple
import lorralio.com.nvestlibrary.nvestcheck.CursorUtils
import org.lorralio.extension.getDouble
import org.lorralio.extension.getInt
import org.lorralio.extension.getString
import org.lorralio.extension.getStringOrNull
import org.lorralio.extension.isNumber
import org.lorralio.extension.round

/**
 * Only the reverse-calculation input/output ids and the InputOutputMaster come from dataProvider.
 * Every other lookup is a raw SQL query through the LorralioAssetDatabaseAccess singleton, whose
 * cursors are read by column name or index.
 */
class ReverseCalculator(
    private val dataProvider: DataProvider
) {

    companion object {
        /**
         * Tag passed to CommonMethod.log by every log call in this class.
         */
        private val TAG: String = ReverseCalculator::class.java.simpleName
    }

    fun isReverseCalculationApplicable(
        productId: Int,
        inputParameters: Map<String, String>,
    ): Boolean {
        var isReverseCalculationApplicable = false
        // With no io pair configured for the product, nothing can be solved, so the check stops
        // here.
        val reverseCalculationIo = dataProvider.getReverseCalculationIo(productId) ?: return false
        val inputId = reverseCalculationIo.input
        val outputId = reverseCalculationIo.output
        if (inputParameters.containsKey(inputId)) {
            val inputValueStr = inputParameters[inputId]
            if (inputValueStr.isNumber()) {
                val inputValue = inputValueStr?.toDouble()
                if (inputValue != null) {
                    // The bare output id is tried before the "@"-prefixed one, so if both keys
                    // exist the bare key's value is the one tested.
                    val outputValueStr =
                        if (inputParameters.containsKey(outputId)) inputParameters[outputId]
                        else if (inputParameters.containsKey("@$outputId")) inputParameters["@$outputId"]
                        else null
                    // A value below 1 (usually 0) marks the input as unknown and still to be
                    // solved for. A real input value means no solving is needed.
                    if (inputValue < 1) {
                        if (!outputValueStr.isNullOrEmpty() && !outputValueStr.isBlank()) {
                            isReverseCalculationApplicable = true
                        }
                    }
                }
            }
        }
        return isReverseCalculationApplicable
    }

    /**
     * Returns an empty list, a one-element list holding the input already given, or [solved input,
     * output it yields]. Both solved numbers are rounded to 4 decimals for the three special
     * products and to whole numbers otherwise. When isReverseCalculationForRider is true, the
     * rider id is used in place of the product id for every lookup.
     */
    fun startReverseCalculation(
        paramsPassed: Map<String, String>,
        outputValQueryParameter: String,
        isReverseCalculationForRider: Boolean = false,
    ): List<Double> {
        // Works on a copy so the many writes below (@MODE_DISC, @PREM_RATE, @PR_PT, the guesses)
        // never reach the caller's map.
        val paramsPassedLocal: HashMap<String, String> = HashMap(paramsPassed)
        val rProductid = if (!isReverseCalculationForRider) paramsPassedLocal.getProductId()
        else paramsPassedLocal.getRiderId()
        val ptFormula = paramsPassedLocal["@PR_PT"]
        val pptFormula = paramsPassedLocal["@PR_PPT"]
        val inputOutputMaster: InputOutputMaster = dataProvider.getInputOutputMaster(rProductid) ?: InputOutputMaster()
        val prescribeParameters: MutableList<Double> = mutableListOf()
        // A non-zero value here later blocks the sum-assured branch, which only runs when no sum
        // assured was passed in.
        var existingSumAssured = 0.0
        if (paramsPassedLocal.containsKey("@PR_SA")) {
            val oldSa = paramsPassedLocal["@PR_SA"]
            if (oldSa!!.isNotEmpty()) {
                existingSumAssured = paramsPassedLocal["@PR_SA"]!!.toDouble()
            }
        }
        var ptpptId = 0
        // Matches the row whose term formulas equal the passed @PR_PT/@PR_PPT, or rows with no
        // formula or formula 0. ptpptId stays 0 when the query returns no cursor, and it later
        // filters PremiumMaster by its FromPtPptId..ToPtPptId range.
        val ptpptmasterqry =
            "select distinct PtPptId from PtPptMaster where productid = '$rProductid' and (ptformula = '" + ptFormula + "' or ptformula is null or ptformula = 0)" +
                    " and (pptformula = '" + pptFormula + "' or pptformula is null  or pptformula = 0)"
        val cursor: Cursor? = LorralioAssetDatabaseAccess.getSingletonInstance()
            .ExecuteQuery(ptpptmasterqry)
        cursor?.use {
            ptpptId = it.getInt(0)
        }
        val modeId = paramsPassedLocal["@INPUT_MODE"]!!.toInt()
        // The frequency and multiplier from this join feed @MODE_FREQ and @MODE_DISC for the first
        // formula evaluations. They are overwritten further down before the solving loops run.
        val modeWithMultiple = getModeWithMultiple(rProductid, modeId)
        var formulaQuery = ""
        var inputId = ""
        var outputId = ""
        var inputValue = 0.0
        var outputValue = 0.0
        var reverseCalculationIo = dataProvider.getReverseCalculationIo(rProductid)
        reverseCalculationIo?.let {
            inputId = it.input
            outputId = it.output
            // A missing input key counts as 0, which sends the call down the solving path below.
            inputValue = if (paramsPassedLocal.containsKey(inputId)) {
                paramsPassedLocal[inputId]!!.toDouble()
            } else 0.0
            // The target output is read from the bare id first, then from the "@"-prefixed id, and
            // is 0.0 if neither key is present.
            outputValue = if (paramsPassedLocal.containsKey(outputId)) {
                paramsPassedLocal[outputId]!!.toDouble()
            } else if (paramsPassedLocal.containsKey("@$outputId")) {
                paramsPassedLocal["@$outputId"]!!.toDouble()
            } else 0.0
        }
        // With no io pair the result is an empty list. A positive input is returned as a single
        // element, e.g. input 5000 gives [5000.0].
        if (reverseCalculationIo == null || inputValue > 0) {
            if (inputValue > 0) {
                prescribeParameters.add(inputValue)
            }
            return prescribeParameters
        } else {
            // These three checks only choose the rounding precision further down.
            val isGIS = rProductid.isGuaranteedIncomePro()
            val isSamriddhi = rProductid.isSamriddhi()
            val isCl = rProductid.isChildAdvantage()

            val entryAge = paramsPassedLocal["@LI_ENTRY_AGE"]!!.toInt()
            var modeDiscount = 0.0

            val altFactor: Double = modeWithMultiple.multiplier
            paramsPassedLocal.remove("@MODE_DISC")
            paramsPassedLocal["@MODE_DISC"] = altFactor.toString()
            val frequency = modeWithMultiple.frequency
            paramsPassedLocal.remove("@MODE_FREQ")
            paramsPassedLocal["@MODE_FREQ"] = frequency.toString()

            // Each FormulasSqlite row maps a bracketed keyword to an SQL expression, which is
            // wrapped as "Select (expr)" so it can be run directly.
            formulaQuery = "select * from FormulasSqlite where productid = $rProductid"
            val formulaCursor = LorralioAssetDatabaseAccess.getSingletonInstance()
                .ExecuteQuery(formulaQuery)
            // The string "0" marks a formula not found. outValQry stays empty when no row matches
            // the requested keyword.
            var ptQry: String? = "0"
            var pptQry: String? = "0"
            var pptFormulaQuery = "0"
            var rate1 = "0"
            var prRate = "0"
            var outValQry = ""
            for (formulaData in CursorUtils.iterate(formulaCursor)) {
                val formulaKeyword = formulaData.getString("FormulaKeyword")
                val formulaExtended = formulaData.getString("FormulaExtended")
                // Because when takes the first matching branch, an outputValQueryParameter equal
                // to PR_PT, PR_PPT, PREMIUMRATE or RATE_1 is captured by that earlier branch, and
                // outValQry stays empty.
                when (formulaKeyword.uppercase()) {
                    "[PR_PT]" -> {
                        ptQry = "Select (" + formulaExtended + ")"
                    }

                    "[PR_PPT]" -> {
                        pptFormulaQuery = "Select (" + formulaExtended + ")"
                    }

                    "[PREMIUMRATE]" -> {
                        prRate = "Select (" + formulaExtended + ")"
                    }

                    "[RATE_1]" -> {
                        rate1 = "Select (" + formulaExtended + ")"
                    }

                    "[$outputValQueryParameter]" -> {
                        outValQry = "Select (" + formulaExtended + ")"
                    }
                }
            }
            formulaCursor?.close()
            // Without a term formula, the caller's @PR_PT is used instead. It may be a plain
            // number or an expression to evaluate.
            if (ptQry == "0") {
                ptQry = if (paramsPassedLocal.containsKey("@PR_PT")) {
                    paramsPassedLocal["@PR_PT"]
                } else "0"
            }
            if (pptFormulaQuery != "0") {
                pptQry = pptFormulaQuery
            } else pptQry =
                if (paramsPassedLocal.containsKey("@PR_PPT")) {
                    paramsPassedLocal["@PR_PPT"]
                } else "0"

            // A numeric value is used as is. Anything else has its parameters substituted and is
            // run as a select. A failure leaves pt at 0.
            var pt = 0
            try {
                pt = if (CommonMethod.isStringANumber(ptQry)) {
                    ptQry!!.toInt()
                } else {
                    val ptRes = "Select (" + CommonMethod.ReplaceParams(
                        ptQry,
                        paramsPassedLocal,
                        true
                    ) + ")"
                    var ptCur = LorralioAssetDatabaseAccess.getSingletonInstance()
                        .ExecuteQuery(ptRes)
                    if (ptCur != null && ptCur.count > 0) ptCur.use { it.getInt(0) } else 0
                }
            } catch (ex: Exception) {
                CommonMethod.log(TAG, "Exception " + ex)
            }
            // Same handling as pt, giving 0 if the expression cannot be evaluated.
            var ppt = 0
            try {
                ppt = if (CommonMethod.isStringANumber(pptQry)) {
                    pptQry!!.toInt()
                } else {
                    val pptRes = "Select (" + CommonMethod.ReplaceParams(
                        pptQry,
                        paramsPassedLocal,
                        true
                    ) + ")"
                    val pptcur =
                        LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(pptRes)
                    if (pptcur != null && pptcur.count > 0)
                        pptcur.use { it.getInt(0) }
                    else
                        0
                }
            } catch (ex: Exception) {
                CommonMethod.log(TAG, "Exception " + ex)
            }
            // The premium rate is evaluated before RATE_1 and the output formula, because those
            // formulas may read @PREM_RATE.
            var prate = 0.0
            try {

                val prRateQuery = "Select (" + CommonMethod.ReplaceParams(
                    prRate,
                    paramsPassedLocal,
                    true
                ) + ")"
                var prRatecur = LorralioAssetDatabaseAccess.getSingletonInstance()
                    .ExecuteQuery(prRateQuery)
                if (prRatecur != null && prRatecur.count > 0)
                    prate = prRatecur.use { it.getDouble(0) }
            } catch (ex: Exception) {
                CommonMethod.log(TAG, "Exception occurred in calculating prate $ex")
            }

            // Stored back into the map so the RATE_1 and output formulas below can read it.
            paramsPassedLocal["@PREM_RATE"] = prate.toString()
            var ratecalculated1 = 0.0
            try {
                val rate1Query =
                    "Select (" + CommonMethod.ReplaceParams(rate1, paramsPassedLocal, true) + ")"
                var rate1cur =
                    LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(rate1Query)
                if (rate1cur != null && rate1cur.count > 0)
                    ratecalculated1 = rate1cur.use { it.getDouble(0) }
            } catch (ex: Exception) {
                CommonMethod.log(TAG, "Exception in rate 1 $ex")
            }
            // Written after evaluation so the output formula can read @RATE_1.
            paramsPassedLocal["@RATE_1"] = ratecalculated1.toString()

            var outputVal = 0.0
            var outValPremium = 0.0

            try {
                // outValQry already carries its "Select (" wrapper, so only the parameters are
                // substituted here. If no loop below runs, this first evaluation is the output
                // that gets returned.
                val qry = CommonMethod.ReplaceParams(outValQry, paramsPassedLocal, true)
                var crs = LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(qry)
                outputVal = crs!!.use { it.getDouble(0) }
            } catch (ex: Exception) {
                CommonMethod.log(TAG, "Exception in output val $ex")
            }

            try{
                val productModeQuery =
                    "select  * from ProductMode where productid = $rProductid and modeid = $modeId ORDER BY ROWID ASC LIMIT 1"
                val cur = LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(productModeQuery)
                // When the query returns no cursor, modeDiscount falls back to altFactor. If the
                // query throws, modeDiscount keeps its initial 0.0.
                cur?.moveToFirst()
                // A zero Multiplier keeps the factor worked out from the frequency.
                modeDiscount = cur?.use { it.getDouble("Multiplier") }?.takeIf { it != 0.0 } ?: altFactor

            }catch(ex: Exception) {
                CommonMethod.log(TAG, "Exception in product mode $ex")
            }

            val modequery =
                "select * from ModeMaster where ModeId = $modeId ORDER BY ROWID ASC LIMIT 1"
            val modeCursor = LorralioAssetDatabaseAccess.getSingletonInstance()
                .ExecuteQuery(modequery)

            // Replaces the earlier @MODE_FREQ with ModeMaster's Frequency, or with 0 when no
            // cursor comes back. From here on the formulas read this value and the modeDiscount
            // just worked out.
            paramsPassedLocal["@MODE_FREQ"] = (modeCursor?.use { it.getInt("Frequency") }?:0).toString()
            paramsPassedLocal["@MODE_DISC"] = modeDiscount.toString()

            // The term entries now hold the evaluated numbers rather than expressions, so later
            // formula substitutions see plain integers.
            paramsPassedLocal.remove("@PR_PT")
            paramsPassedLocal.remove("@PR_PPT")
            paramsPassedLocal["@PR_PT"] = pt.toString()
            paramsPassedLocal["@PR_PPT"] = ppt.toString()

            // Joins the values of every @PR_OPTION* key into a comma list for the SQL "in (...)"
            // filters, e.g. 3 and 7 give "3,7". Their order follows the hash map, which the
            // in-list does not care about.
            val optionKeyPrefix = "@PR_OPTION"
            var optionIds = ""
            for ((key, value) in paramsPassedLocal) {
                if (key.startsWith(optionKeyPrefix)) {
                    optionIds += "$value,"
                }
            }
            if (optionIds != "") {
                optionIds = optionIds.substring(0, optionIds.length - 1)
            }
            // Sets the precision for the proportional guesses in the annual and sum-assured
            // branches and for the final rounding. The modal branch rounds its guesses to whole
            // numbers regardless.
            val roundOffDecimal = if (isGIS || isSamriddhi || isCl) 4 else 0
            // The branch is chosen by which field InputOutputMaster marks as input. If neither
            // modal premium, annual premium nor sum assured applies, no loop runs and the result
            // is [0.0, first output value].
            if (!inputOutputMaster.modalPremium.isInput()) {

                if (inputOutputMaster.annualPremium.isInput()) {
                    CommonMethod.log(TAG, "Calculating against annual premium ")
                    // Fetches the MinPremium/MaxPremium/Interval row that fits the term, option,
                    // entry age, PtPpt id and mode, with null columns in the table acting as
                    // wildcards.
                    var prqry =
                        " SELECT * FROM [PremiumMaster] where productid=$rProductid and ((" + pt + ">= FromPt and " + pt + "<= ToPt) or FromPt isnull ) " +
                                "and ((" + ppt + ">= FromPpt and " + ppt + "<= ToPpt) or FromPpt isnull ) " +
                                "and ( optionId isnull or optionId in(" + optionIds + " )) and ((" + entryAge + ">= FromAge and " + entryAge + "<=ToAge) or FromAge isnull ) and " +
                                "((" + ptpptId + ">= FromPtPptId and " + ptpptId + "<= ToPtPptId) or FromPtPptId isnull) and (" + modeId + "=ModeId or ModeId isnull)"
                    CommonMethod.log(TAG, "Prqry $prqry")
                    val cur =
                        LorralioAssetDatabaseAccess.getSingletonInstance()
                            .ExecuteQuery(prqry)
                    var minVal = 0
                    var maxVal = 0
                    var interval = 0
                    if (cur != null) {
                        try{
                            // Null columns become 0, which the loop treats as "no limit" or "no
                            // interval".
                            minVal = if (cur.getStringOrNull("MinPremium") != null)
                                cur.getInt("MinPremium") else 0
                            maxVal = if (cur.getStringOrNull("MaxPremium") != null)
                                cur.getInt("MaxPremium") else 0
                            interval = if (cur.getStringOrNull("Interval") != null)
                                cur.getInt("Interval") else 0
                        }catch (exce:Exception)
                        {
                            CommonMethod.log(TAG, "Exception premium rate $exce")
                        }
                        cur.close()

                    }
                    // A term of 0 is treated as 1 to avoid dividing by zero. For a target of
                    // 1,000,000 over a term of 10, the first guess is 100,000.
                    val payoutFactorer = (outputValue / (if (pt == 0) 1 else pt))

                    // The first guess is raised to the table minimum when it falls below it.
                    outValPremium = Math.max(Math.round(payoutFactorer), minVal.toLong()).toDouble()
                    val maxStage = 10
                    for (i in 0 until maxStage) {
                        // A guess outside a non-zero limit ends the search, keeping the last guess
                        // and output.
                        if ((outValPremium > maxVal && maxVal != 0) || (outValPremium < minVal && minVal != 0))
                            break
                        paramsPassedLocal.remove("@PR_ANNPREM")
                        if (interval != 0) {
                            // Snaps the guess to the table step, e.g. 105,263 with interval 1,000
                            // gives round(105.263) × 1,000 = 105,000.
                            outValPremium = (Math.round(outValPremium / interval) * interval).toDouble()
                        }
                        paramsPassedLocal["@PR_ANNPREM"] = outValPremium.toString()
                        // The premium rate may depend on the annual premium, so it is re-evaluated
                        // for every guess before the output formula runs.
                        val prq =
                            "Select (" + CommonMethod.ReplaceParams(
                                prRate,
                                paramsPassedLocal,
                                true
                            ) + ")"
                        val prcur1 =
                            LorralioAssetDatabaseAccess.getSingletonInstance()
                                .ExecuteQuery(prq)
                        if (prcur1 != null && prcur1.count > 0) {
                            prate = prcur1.use { it.getDouble(0) }
                        }
                        paramsPassedLocal["@PREM_RATE"] = prate.toString()

                        val qry1 = CommonMethod.ReplaceParams(outValQry, paramsPassedLocal, true)
                        val cursor1 = LorralioAssetDatabaseAccess.getSingletonInstance()
                            .ExecuteQuery(qry1)
                        outputVal = cursor1!!.use { it.getDouble(0) }

                        // Accepts a result within ±0.005% of the target, e.g. 999,950 to 1,000,050
                        // for a target of 1,000,000.
                        if (outputVal >= (0.99995 * outputValue) && outputVal <= (1.00005 * outputValue)) {
                            if (interval != 0) {
                                outValPremium = (Math.round(outValPremium / interval) * interval).toDouble()
                            }
                            break
                        }

                        // Scales the guess by target/result, assuming the output is roughly
                        // proportional to the input. A result of 950,000 for a guess of 100,000
                        // gives 105,263.16, rounded to 105,263 at 0 decimals. A zero result leaves
                        // the guess unchanged for the next round.
                        if (outputVal != 0.0) {
                            val regulatedVal = outValPremium * outputValue / outputVal
                            outValPremium = regulatedVal.round(roundOffDecimal)
                        }
                    }
                } else if (inputOutputMaster.sumAssured.isInput() && existingSumAssured == 0.0) {
                    CommonMethod.log(TAG, "Sum assured is zero")
                    // The target is re-read from the map (bare id, then "@" id) rather than taken
                    // from outputValue, with a missing key counting as 0.0.
                    var saOutputValue = paramsPassedLocal[outputId]?.toDouble() ?: 0.0
                    if (saOutputValue == 0.0) {
                        saOutputValue = paramsPassedLocal["@$outputId"]?.toDouble() ?: 0.0
                    }
                    // Reads Interval, MinSA and MaxSA for the same term, option, age and mode
                    // filters. This lookup has no PtPpt id condition.
                    val qry =
                        "SELECT * FROM [SAMaster] where productid=$rProductid and ((" + pt + ">= FromPt and " + pt + "<= ToPt) or FromPt isnull ) " +
                                "and ((" + ppt + ">= FromPpt and " + ppt + "<= ToPpt) or FromPpt isnull ) and ( optionId isnull or optionId in (" + optionIds + ")) and " +
                                "((" + entryAge + ">= FromAge and " + entryAge + "<=ToAge) or FromAge isnull ) and (" + modeId + "=ModeId or ModeId isnull)"
                    val cur = LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(qry)
                    var interval = 0
                    var minSa = 0.0
                    var maxSa = 0.0
                    if (cur != null) {
                        interval = if (cur.getStringOrNull("Interval") != null)
                            cur.getInt("Interval") else 0
                        minSa = if (cur.getStringOrNull("MinSA") != null) cur.getDouble("MinSA")
                        else 0.0
                        maxSa = if (cur.getStringOrNull("MaxSA") != null) cur.getDouble("MaxSA")
                        else 0.0
                        cur.close()
                    }
                    // The starting sum assured is target × term, e.g. 50,000 × 20 = 1,000,000.
                    val payoutFactorer = saOutputValue * pt
                    outValPremium = Math.max(0.0, Math.round(payoutFactorer).toDouble())
                    val maxIterations = 10
                    for (i in 0 until maxIterations) {
                        // The search and update steps match the annual-premium loop, but the guess
                        // is written to @PR_SA.
                        if (((outValPremium > maxSa && maxSa != 0.0) || (outValPremium < minSa && minSa != 0.0)))
                            break
                        paramsPassedLocal.remove("@PR_SA")
                        if (interval != 0) {
                            outValPremium = (Math.round(outValPremium / interval) * interval).toDouble()
                        }
                        paramsPassedLocal["@PR_SA"] = outValPremium.toString()
                        val prq =
                            "Select (" + CommonMethod.ReplaceParams(
                                prRate,
                                paramsPassedLocal,
                                true
                            ) + ")"
                        val prcur1 =
                            LorralioAssetDatabaseAccess.getSingletonInstance()
                                .ExecuteQuery(prq)
                        if (prcur1 != null && prcur1.count > 0) {
                            prate = prcur1.use { it.getDouble(0) }
                        }
                        paramsPassedLocal["@PREM_RATE"] = prate.toString()

                        val qry1 = CommonMethod.ReplaceParams(outValQry, paramsPassedLocal, true)
                        val cursor1 = LorralioAssetDatabaseAccess.getSingletonInstance()
                            .ExecuteQuery(qry1)
                        outputVal = cursor1!!.use { it.getDouble(0) }

                        // On a match the guess is snapped to the interval when one is set,
                        // otherwise kept as is.
                        if (outputVal >= 0.99995 * outputValue && outputVal <= 1.00005 * outputValue) {
                            outValPremium = if (interval != 0) {
                                Math.round(outValPremium / interval) * interval
                            } else {
                                outValPremium
                            }.toDouble()
                            break
                        }

                        if (outputVal != 0.0) {
                            val regulatedVal = outValPremium * outputValue / outputVal
                            outValPremium = regulatedVal.round(roundOffDecimal)

                        }
                    }
                }

            } else {

                // The modal-premium branch uses the same PremiumMaster filters as the annual
                // branch.
                val qry =
                    "SELECT * FROM [PremiumMaster] where productid=$rProductid and ((" + pt + ">= FromPt and " + pt + "<= ToPt) or FromPt isnull ) " +
                            "and ((" + ppt + ">= FromPpt and " + ppt + "<= ToPpt) or FromPpt isnull ) and ( optionId isnull or optionId in(" + optionIds + " )) and ((" + entryAge + ">= FromAge and " + entryAge + "<=ToAge) or FromAge isnull ) and " +
                            "((" + ptpptId + ">= FromPtPptId and " + ptpptId + "<= ToPtPptId) or FromPtPptId isnull) and (" + modeId + "=ModeId or ModeId isnull)"
                val cur =
                    LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(qry)
                var minVal = 0
                var maxVal = 0
                var interval = 0
                if (cur != null) {
                    // These limits are read without null checks. If a read throws, the values read
                    // before it are kept and the rest stay 0.
                    try{
                        minVal = cur.getInt("MinPremium")
                        maxVal = cur.getInt("MaxPremium")
                        interval = cur.getInt("Interval")
                    }catch (exce:Exception)
                    {
                        CommonMethod.log(TAG, "Exception premium rate $exce")
                    }
                    cur.close()
                }

                // The target is spread over frequency × term payments, e.g. 1,200,000 / (12 × 10)
                // = 10,000, with a zero product treated as 1.
                val payoutMulti = (outputValue / (if (frequency * pt == 0) 1 else frequency * pt))
                outValPremium = payoutMulti.coerceAtLeast(minVal.toDouble())

                val maxIterations = 10
                for (i in 0 until maxIterations) {
                    if ((outValPremium > maxVal && maxVal != 0) || (outValPremium < minVal && minVal != 0))
                        break

                    paramsPassedLocal.remove("@PR_MODALPREM")
                    if (interval != 0) {
                        outValPremium = (Math.round(outValPremium / interval) * interval).toDouble()
                    }

                    paramsPassedLocal["@PR_MODALPREM"] = outValPremium.toString()
                    // The guess is also written under the output id, so formulas that read that
                    // key see the current guess instead of the original target.
                    paramsPassedLocal[outputId] = outValPremium.toString()
                    val prq =
                        "Select (" + CommonMethod.ReplaceParams(prRate, paramsPassedLocal, true) + ")"
                    val prcur1 =
                        LorralioAssetDatabaseAccess.getSingletonInstance()
                            .ExecuteQuery(prq)
                    if (prcur1 != null && prcur1.count > 0) {
                        prate = prcur1.use { it.getDouble(0) }
                    }
                    paramsPassedLocal["@PREM_RATE"] = prate.toString()
                    // RATE_1 is recomputed each round here, unlike the other two branches, because
                    // it may depend on the modal premium.
                    val qryForrate1 = CommonMethod.ReplaceParams(rate1, paramsPassedLocal, true)
                    val qryForrate1val =
                        LorralioAssetDatabaseAccess.getSingletonInstance()
                            .ExecuteQuery(qryForrate1)
                    if (qryForrate1val != null && qryForrate1val.count > 0) {
                        ratecalculated1 = qryForrate1val.use { it.getDouble(0) }
                    }
                    paramsPassedLocal["@RATE_1"] = ratecalculated1.toString()

                    val qry1 = CommonMethod.ReplaceParams(outValQry, paramsPassedLocal, true)
                    val cursor1 = LorralioAssetDatabaseAccess.getSingletonInstance()
                        .ExecuteQuery(qry1)
                    outputVal = cursor1!!.use { it.getDouble(0) }
                    if (outputVal >= 0.99995 * outputValue && outputVal <= 1.00005 * outputValue) {
                        if (interval != 0) {
                            outValPremium = (Math.round(outValPremium / interval) * interval).toDouble()
                        }
                        break
                    }

                    if (outputVal != 0.0) {
                        val regulatedVal = outValPremium * outputValue / outputVal
                        // The scaled guess is rounded to a whole number, so roundOffDecimal
                        // applies only through the final rounding below.
                        outValPremium = Math.round(regulatedVal).toDouble()
                    }
                }

            }

            // BigDecimal(double) keeps the exact binary value before HALF_UP rounding to
            // roundOffDecimal places, e.g. 105,263.5 gives 105,264 at scale 0.
            val bdForOutPremium = BigDecimal(outValPremium).setScale(roundOffDecimal, RoundingMode.HALF_UP)
            outValPremium = bdForOutPremium.toDouble()
            val bd = BigDecimal(outputVal).setScale(roundOffDecimal, RoundingMode.HALF_UP)
            outputVal = bd.toDouble()

            prescribeParameters.add(outValPremium)
            prescribeParameters.add(outputVal)
            return prescribeParameters
        }
    }

    /**
     * Builds the mode record from the ProductMode–ModeMaster join, reading the multiplier, name
     * and frequency by column index. When the query returns no cursor, it returns a
     * ModeWithMultiple with none of these fields set.
     */
    private fun getModeWithMultiple(
        productid: Int,
        modeId: Int,
    ): ModeWithMultiple {
        val modeWithMultiple = ModeWithMultiple()
        val qry =
            "Select ProductMode.ModeId, ProductMode.Multiplier , ModeMaster.ModeName, ModeMaster.Frequency  from ProductMode inner join ModeMaster ON ProductMode.ModeId == ModeMaster.ModeId  where  productid = '" + productid + "' and ProductMode.ModeId = '" + modeId + "'"
        val cur = LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(qry)
        var frequency = 0
        var multiplier = 0.0
        if (cur != null) {
            frequency = cur.getInt(3)
            modeWithMultiple.modeId = modeId
            modeWithMultiple.modeName = cur.getString(2)
            modeWithMultiple.frequency = frequency
            // A non-zero stored multiplier is used directly.
            if (cur.getDouble(1) != 0.0) {
                multiplier = cur.getDouble(1)
            } else {
                // Otherwise the factor is 1/frequency rounded up to 4 decimals, e.g. frequency 12
                // gives 0.08333… then 0.0834. Mode 5 keeps 0.0.
                if (modeId != 5) {
                    multiplier = 1.0 / frequency
                    val df = DecimalFormat("#.####")
                    df.roundingMode = RoundingMode.CEILING
                    val finalVal = df.format(multiplier)
                    multiplier = finalVal.toDouble()
                }
            }
            modeWithMultiple.multiplier = multiplier
            cur.close()
        }
        return modeWithMultiple
    }

    private fun String.replaceProductPrefix(prefix: String): String {
        return replace("@PR_", prefix)
    }
}
