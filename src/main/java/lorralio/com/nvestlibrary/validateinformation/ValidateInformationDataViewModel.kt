package lorralio.com.nvestlibrary.validateinformation

import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.databaseFiles.provider.DataProvider
import lorralio.com.nvestlibrary.di.module.DatabaseModule
import lorralio.com.nvestlibrary.getProductId
import lorralio.com.nvestlibrary.getSourceId
import lorralio.com.nvestlibrary.getSubSourceId
import lorralio.com.nvestlibrary.isReverseCalculationApplicable
import lorralio.com.nvestlibrary.lorralioWebModel.RiderTableBiModel
import lorralio.com.nvestlibrary.lorralioWebModel.ValidationIP

/**
 * The native path of ProductBiGenerator.validateInput: the inputs are checked with the validators
 * of this package, and codes and BI tables come from the product's rows in the asset database.
 */
class ValidateInformationDataViewModel : ViewModel() {

    private val dataProvider: DataProvider = DatabaseModule.getDataProvider()

    /**
     * Fills a reverse-calculated input, then checks the funds and the source PT-PPT rule. Problems
     * go to errorMessages; inputs become the validationParams.
     */
    fun validateInput(inputs: MutableMap<String, String>): ValidationIP {
        val productId = inputs.getProductId()
        val product = dataProvider.getProduct(productId)
        if (inputs.isReverseCalculationApplicable()) {
            dataProvider.getReverseCalculationIo(productId)?.let { io ->
                ReverseCalculator(dataProvider).startReverseCalculation(inputs, io.output.removePrefix("@"))
                    .firstOrNull()?.let { inputs[io.input] = it.toString() }
            }
        }
        val errors = mutableMapOf<String, String>()
        errors.putAll(FundValidator(dataProvider, product).validate(inputs))

        val pt = evaluate(inputs[InputKeywords.PT], inputs)?.toDoubleOrNull()?.toInt() ?: 0
        val ppt = evaluate(inputs[InputKeywords.PPT], inputs)?.toDoubleOrNull()?.toInt() ?: 0
        dataProvider.getPtPptMaster(productId).firstOrNull {
            it.ptFormula.equals(inputs[InputKeywords.PT], true) && it.pptFormula.equals(inputs[InputKeywords.PPT], true)
        }?.let { ptPpt ->
            val sourceId = inputs.getSourceId()
            val subSourceId = inputs.getSubSourceId()
            val sourceInput = SourceInput(
                productId, sourceId, subSourceId,
                dataProvider.getSource(sourceId)?.sourceName,
                dataProvider.getSubSource(subSourceId)?.subSourceName.orEmpty()
            )
            errors.putAll(SourcePtPptAllowedValidator(ptPpt.ptPptId, pt, ppt, dataProvider, sourceInput).validate(inputs))
        }

        return ValidationIP(
            productId = productId,
            platform = product.platform,
            productName = product.productName,
            errorMessages = errors,
            annualPremium = inputs.amount(InputKeywords.ANNUAL_PREMIUM),
            modalPremium = inputs.amount(InputKeywords.MODAL_PREMIUM),
            sumAssured = inputs.amount(InputKeywords.SUM_ASSURED),
            pt = pt,
            ppt = ppt,
            validationParams = inputs
        )
    }

    /**
     * Puts the plan code and its RLS code into validationParams, under "@PR_PLANCODE" and
     * "@PR_RLSCODE", or "@RD_PLANCODE_<id>" and "@RD_RLSCODE_<id>" for a rider. A code passed in
     * the inputs is kept; otherwise the plan code is the product's "[PR_PLANCODE]" (a rider's
     * "[RD_PLANCODE]") formula and the RLS code comes from the RLSCode table. Without a plan code
     * nothing is put.
     */
    fun addPlanCode(validationIP: ValidationIP, isRider: Boolean, inputs: Map<String, String>) {
        val planCodeKey = if (isRider) InputKeywords.RIDER_PLAN_CODE_ + validationIP.productId else InputKeywords.PLAN_CODE
        val rlsCodeKey = if (isRider) InputKeywords.RIDER_RLS_CODE_ + validationIP.productId else InputKeywords.RLS_CODE
        val params = inputs + validationIP.validationParams
        val formulaKeyword = "[" + (if (isRider) "RD_PLANCODE" else InputKeywords.PLAN_CODE.removePrefix("@")) + "]"
        val planCode = params[planCodeKey].takeUnless { it.isNullOrEmpty() }
            ?: evaluate(dataProvider.getFormulas(validationIP.productId)[formulaKeyword]?.formulaExtended, params)
                .takeUnless { it.isNullOrEmpty() }
            ?: return
        validationIP.validationParams[planCodeKey] = planCode
        validationIP.validationParams[rlsCodeKey] =
            params[rlsCodeKey].takeUnless { it.isNullOrEmpty() } ?: dataProvider.getRlsCode(planCode).orEmpty()
    }

    /**
     * One ValidationIP for each rider of the product flagged in params ("@RD_FLAG_<id>" = "1"), in
     * evaluation order. Its params are the product's with "@RD_ID" set to the rider.
     */
    fun validateAllRiders(params: MutableMap<String, String>): List<ValidationIP> =
        flaggedRiderIds(params).map { riderId ->
            val rider = dataProvider.getRider(riderId)
            val riderParams = (params + (InputKeywords.RIDER_ID to riderId.toString())).toMutableMap()
            val errors = mutableMapOf<String, String>()
            if (rider == null) errors[InputKeywords.RIDER_ID_ + riderId] = "Rider $riderId not found"
            ValidationIP(
                productId = riderId,
                platform = rider?.platform ?: 0,
                productName = rider?.productName.orEmpty(),
                errorMessages = errors,
                sumAssured = riderParams.amount(InputKeywords.RIDER_SUM_ASSURED_ + riderId),
                validationParams = riderParams
            )
        }

    /**
     * Runs the product's statements of FormulasComplexSqlite in their execution order with params
     * in place. The rows of each SELECT make a table (a ULIP product keeps all of them, any other
     * its last one); the other statements run for their effect. Each flagged rider gets the rows of
     * its own SELECT statements.
     */
    fun generateBi(params: MutableMap<String, String>): Single<ProductBiOutput> =
        Single.fromCallable {
            val productId = params.getProductId()
            val product = dataProvider.getProduct(productId)
            val tables = runBiStatements(productId, params) { dataProvider.executeRiderBiQuery(it) }
            val riderTableBi = flaggedRiderIds(params).map { riderId ->
                RiderTableBiModel(riderId, runBiStatements(riderId, params) { dataProvider.executeRiderTableBiQuery(it) }.flatten())
            }
            ProductBiOutput(
                product = product,
                inputParams = params,
                traditionalBi = if (product.isUlip) mapOf() else tables.lastOrNull().orEmpty(),
                ulipBi = if (product.isUlip) tables else listOf(),
                riderTableBi = riderTableBi.toMutableList()
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun flaggedRiderIds(params: Map<String, String>): List<Int> =
        dataProvider.getProductRiderMapList(params.getProductId())
            .sortedBy { it.evaluationSequence }
            .map { it.riderId }
            .filter { params[InputKeywords.RIDER_FLAG_ + it] == "1" }

    private fun <T> runBiStatements(productId: Int, params: Map<String, String>, select: (String) -> T): List<T> =
        dataProvider.getFormulaComplexList(productId, emptyList())
            .sortedBy { it.executionOrder }
            .mapNotNull { formula ->
                val query = CommonMethod.ReplaceParams(formula.formulaExtended, params, true)
                if (query.trim().startsWith("select", true)) select(query) else {
                    dataProvider.executeTempBi(query)
                    null
                }
            }

    /**
     * A number or null is given back as it is; any other formula is evaluated in the database with
     * the params in place.
     */
    private fun evaluate(formula: String?, params: Map<String, String>): String? =
        if (formula == null || CommonMethod.isStringANumber(formula)) formula
        else DatabaseModule.getDatabase()
            .ExecuteQuery("Select (" + CommonMethod.ReplaceParams(formula, params, true) + ")")
            ?.use { it.getString(0) }

    private fun Map<String, String>.amount(key: String) = get(key)?.toDoubleOrNull() ?: 0.0
}
