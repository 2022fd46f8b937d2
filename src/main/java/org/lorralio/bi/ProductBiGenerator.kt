/*
 * Generates a benefit illustration for a product and syncs saved quotations, reporting every
 * result to the listener as BiResponse JSON. generateBi runs two gating checks and then sends the
 * input JSON to FrontEndBiGenerator. frontEndBiResponse accepts a front-end result, builds a
 * BiResponse from it and saves it through QuotationRepository; once the save succeeds, the
 * listener receives a BiGenerated copy. A second path, validateInput, validates the product and
 * its riders through the activity's ViewModel and feeds productBiObserver. The fields biResponse,
 * validationIP and mRiderValidationIpList carry state across these asynchronous steps, and
 * resetValues clears them after a failure report or a generated BI.
 */
package org.lorralio.bi

import android.content.Context
import android.database.Cursor
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.fasterxml.jackson.databind.JsonNode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.databaseFiles.provider.DataProvider
import lorralio.com.nvestlibrary.di.module.DatabaseModule
import lorralio.com.nvestlibrary.di.module.JsonModule
import lorralio.com.nvestlibrary.di.module.NetworkModule
import lorralio.com.nvestlibrary.generatePdf.generator.FrontEndBiGenerator
import lorralio.com.nvestlibrary.getProductId
import lorralio.com.nvestlibrary.getValidationParams
import lorralio.com.nvestlibrary.isValid
import lorralio.com.nvestlibrary.models.FrontEndBiResponse
import lorralio.com.nvestlibrary.models.InputParameter
import lorralio.com.nvestlibrary.models.Status
import lorralio.com.nvestlibrary.models.StringKeyValuePair
import lorralio.com.nvestlibrary.models.Validation
import lorralio.com.nvestlibrary.models.ValidationIpResponse
import lorralio.com.nvestlibrary.lorralioWebModel.RiderTableBiModel
import lorralio.com.nvestlibrary.lorralioWebModel.ValidationIP
import lorralio.com.nvestlibrary.lorralioWebModel.toValidationIpResponse
import lorralio.com.nvestlibrary.quotation.Quotation
import lorralio.com.nvestlibrary.quotation.QuotationRepository
import lorralio.com.nvestlibrary.toInputJson
import lorralio.com.nvestlibrary.validateinformation.ProductBiOutput
import lorralio.com.nvestlibrary.validateinformation.ValidateInformationDataViewModel
import org.json.JSONException
import org.json.JSONObject
import org.lorralio.bi.model.Funds
import org.lorralio.bi.model.FundsValues
import org.lorralio.bi.model.ModifiedInput
import org.lorralio.bi.model.Remark
import org.lorralio.bi.model.isValid
import org.lorralio.error.ExceptionHandler
import org.lorralio.error.onError
import java.lang.reflect.Type

/**
 * The context must be a FragmentActivity, because the ViewModel field casts it during
 * construction. The save and sync paths dereference quotationRepository with !!, so it has to be
 * supplied before either path runs.
 */
internal class ProductBiGenerator(
    context: Context,
    private val exceptionHandler: ExceptionHandler? = null,
    private val quotationRepository: QuotationRepository? = null,
    private val dataProvider: DataProvider = DatabaseModule.getDataProvider(),
    private val onBiToolStatusListener: OnBiToolStatusListener? = null
) : BaseBiGenerator(context), BiGenerator {

    companion object {
        private val TAG = ProductBiGenerator::class.java.simpleName
        /**
         * Generation is blocked once the unsynced count reaches this value. For example, 9
         * unsynced quotations let generateBi continue, while 10 return CompulsorySyncRequired.
         */
        private const val OFFLINE_QUOTATION_MAX_LIMIT = 10
    }

    /**
     * Holds the response between the moment it is built and the end of the save. The save callback
     * writes quotationId into it, invokeOnBiGeneratedCallback sends a copy, and resetValues sets
     * it back to null.
     */
    private var biResponse: BiResponse? = null

    /**
     * Use compulsorySync to differentiate whether updateProductQuotationSyncStatus is
     * called for sync or bi generated
     * */
    private var isCompulsorySync: Boolean = false

    private val frontEndBiGenerator = FrontEndBiGenerator(context, this)

    /**
     * The ViewModel is scoped to the activity, so any other user of the same activity shares it.
     */
    private val validateInformationViewModel =
        ViewModelProvider(context as FragmentActivity).get(ValidateInformationDataViewModel::class.java)
    /**
     * Product-level validation result written by validateInput. productBiObserver reads it later,
     * so it has to stay set until that observer has finished.
     */
    private var validationIP: ValidationIP? = null
    /**
     * Rider validation results, kept in the order validateAllRiders returned them. The rider error
     * checks, the merged generateBi parameters and the validationIpList sent to the listener all
     * follow this order.
     */
    private val mRiderValidationIpList: MutableList<ValidationIP> = mutableListOf()

    /**
     * Each observer's onSubscribe adds its Disposable here, so all subscriptions can be disposed
     * together.
     */
    private val disposable = CompositeDisposable()

    override fun generateBi(inputParameters: Map<String, String>) {
        // Marks this run as a BI request. updateProductQuotationSyncStatus reads this flag to
        // decide whether it ends with a BI-generated callback or with a sync response.
        isCompulsorySync = false
        try {
            // Reports through syncResponse, not biResponse, because the caller has to sync before
            // a new BI can be created.
            if (dataProvider.getUnsyncedQuotationCount() >= OFFLINE_QUOTATION_MAX_LIMIT) {
                onBiToolStatusListener?.syncResponse(BiResponse(remark = Remark.CompulsorySyncRequired).toJson())
                return
            }

            // An IllegalStateException from the product sync check is only printed, and generation
            // continues. Any other exception falls through to the outer catch and reaches
            // exceptionHandler.
            try {
                if (CommonMethod.isProductUnderSync(inputParameters.getProductId())) {
                    onBiToolStatusListener?.syncResponse(BiResponse(remark = Remark.ProductInSync).toJson())
                    return
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            frontEndBiGenerator.generateFrontEndBi(inputParameters.toInputJson())
        } catch (e: Exception) {
            exceptionHandler?.onError(e)
        }
    }

    override fun syncQuotations() {
        // Set before the connectivity check so that the status update at the end of the sync
        // reports QuotationSynced and not a BI result.
        isCompulsorySync = true
        NetworkModule.checkInternetConnection(
            {
                syncProductQuotation()
            },
            {
                onBiToolStatusListener?.syncResponse(BiResponse(remark = Remark.NoInternetConnection).toJson())
            }
        )
    }

    @JavascriptInterface
    fun frontEndBiResponse(frontEndBi: String) {
        try {
            val mapper = JsonModule.getJsonMapper()
            try {
                val gson = Gson()
                val response = gson.fromJson(frontEndBi, FrontEndBiResponse::class.java)
                // Validation is converted before the error check so that the converted list can go
                // back with front-end errors as well as with a successful result.
                val validationIpResponse = getValidationIpResponse(response.Validation)
                // Front-end errors stop processing before the BI table is read. The listener
                // receives FrontendValidationFailed along with those errors, and the stored state
                // is cleared.
                if (response.Errors.isNotEmpty()) {
                    onBiToolStatusListener?.biResponse(
                        BiResponse(
                            remark = Remark.FrontendValidationFailed,
                            errors = response.Errors.map { StringKeyValuePair(it.key, it.value) },
                            validationIpList = validationIpResponse
                        ).toJson()
                    )
                    resetValues()
                    return
                }
                val validation = response.Validation
                val isUlip = response.isUlip

                // BITable is itself JSON text. Its "Table" node is what getBiTable walks: a row
                // array for traditional products, or two row arrays for ULIP products.
                val bi = mapper.readTree(response.BITable).get("Table")
                // The product id comes from the first validation entry. An empty Validation list
                // throws here, and the inner catch turns that into BiGenerationFailed.
                val productId = validation[0].ProductId
                // The anonymous TypeToken subclass keeps the generic element type, which the
                // erased List type would lose, so Gson can build InputParameter objects.
                val type: Type = object : TypeToken<List<InputParameter>>() {}.getType()
                val listInputs: List<InputParameter> = gson.fromJson(response.InputParameters, type)
                val inputParams = getInputParams(listInputs)
                val biData = getBiTable(bi, productId, isUlip)
                val riderTableBi: List<RiderTableBiModel> = gson.fromJson(
                    response.riderTableBI,
                    object : TypeToken<List<RiderTableBiModel>>() {}.type
                )
                // The response is stored in the field, not just passed along, so the save callback
                // can set quotationId on it before it is sent.
                this.biResponse = BiResponse(
                    inputParameters = inputParams,
                    biOutput = biData,
                    funds = response.FundDetails,
                    riderTableBI = riderTableBi,
                    validationIpList = validationIpResponse,
                    status = Status.Success
                )
                biResponse?.let { biResponse ->
                    CommonMethod.log("FrontEndBi", biResponse)
                    saveProductQuotation(biResponse)
                }
            } catch (ex: Exception) {
                // When parsing, the table build or the save setup fails, the listener gets
                // BiGenerationFailed and the stored state is reset. The outer catch only sees
                // failures from getJsonMapper.
                CommonMethod.log("FrontEndBiException", ex.toString())
                onBiToolStatusListener?.biResponse(BiResponse(remark = Remark.BiGenerationFailed).toJson())
                resetValues()
            }
        } catch (ex: Exception) {
            exceptionHandler?.onError(ex)
        }

    }

    fun getInputParams(inputParams: List<InputParameter>): Map<String, String> {
        val localMap = mutableMapOf<String, String>()
        for (inputParam in inputParams) {
            try {
                localMap[inputParam.key] = inputParam.value
            } catch (ex: Exception) {
                CommonMethod.log("FrontEndError", inputParam.value)
                CommonMethod.log("FrontEndError", ex.stackTrace)
            }

        }
        return localMap
    }

    /**
     * Converts each front-end Validation into a ValidationIP and then into a response object, in
     * input order. Any entry whose conversion throws, for example on a premium conversion or the
     * WOPProducts cast, is logged and left out, so the result can be shorter than the input. An
     * empty input gives an empty list.
     */
    fun getValidationIpResponse(validationIp: List<Validation>): MutableList<ValidationIpResponse>{
        val validationIpResponse = mutableListOf<ValidationIpResponse>()
        if (validationIp.isNotEmpty()) {
            for (i in validationIp.indices) {
                try {
                    validationIpResponse.add(
                        ValidationIP(
                            validationIp[i].ProductId,
                            validationIp[i].Platform,
                            validationIp[i].ProductName,
                            mutableMapOf(),
                            0,
                            validationIp[i].AnnualPremium.toDouble(),
                            validationIp[i].ModalPremium.toDouble(),
                            validationIp[i].LoadAnnPrems,
                            validationIp[i].Tax,
                            validationIp[i].Tax_2,
                            validationIp[i].SA,
                            validationIp[i].SAMF,
                            validationIp[i].MonthlyIncome,
                            validationIp[i].ModeFreq,
                            validationIp[i].ModeDisc.toDouble(),
                            0.0,
                            validationIp[i].PT,
                            validationIp[i].PPT,
                            validationIp[i].PlanCode,
                            validationIp[i].RLSCode,
                            validationIp[i].WOPProducts as MutableList<ValidationIP>
                        ).toValidationIpResponse()
                    )
                } catch (ex: Exception) {
                    CommonMethod.log("FrontEndError", ex.toString())
                }
            }
        }

        return validationIpResponse
    }

    /**
     * Turns each JSON row object into a map from column key to getString value, indexed by row
     * position starting at 0. For example, rows [{"Year":"1"},{"Year":"2"}] become
     * {0:{"Year":"1"},1:{"Year":"2"}}. If reading a key throws, the keys already read stay in that
     * row's map, and the partial row is still stored under its index.
     */
    @Throws(JSONException::class)
    fun getBiTable(bi: JsonNode, productId: Int, isULIP: Boolean): BiOutput {
        if(isULIP){
            var table: MutableList<Map<Int, Map<String, String>>> = mutableListOf()
            var tableOne: MutableMap<Int, Map<String, String>> = mutableMapOf()
            var tableTwo: MutableMap<Int, Map<String, String>> = mutableMapOf()
            CommonMethod.log("Ulip", "Ulip hai")
            // For ULIP products, Table is expected to hold two separate row arrays, at positions 0
            // and 1.
            val biTableZero = bi[0]
            val biTableOne = bi[1]
            var biTableIndex = 0
            for (row in biTableZero) {
                var map = mutableMapOf<String, String>()
                val jsonObj = JSONObject(row.toString())
                val keysItr = jsonObj.keys()
                try {
                    while (keysItr.hasNext()) {
                        val key = keysItr.next()
                        val value = jsonObj.getString(key)
                        CommonMethod.log("Test", "key:$key value $value")
                        map[key] = value
                    }
                } catch (ex: Exception) {
                    CommonMethod.log("Test", ex.toString())
                }
                tableOne.put(biTableIndex, map)
                biTableIndex += 1
            }

            // Resets the index so that the second table's rows also start at 0.
            biTableIndex = 0
            for (row in biTableOne) {
                var map = mutableMapOf<String, String>()
                val jsonObj = JSONObject(row.toString())
                val keysItr = jsonObj.keys()
                try {
                    while (keysItr.hasNext()) {
                        val key = keysItr.next()
                        val value = jsonObj.getString(key)
                        CommonMethod.log("Test", "key:$key value $value")
                        map[key] = value
                    }
                } catch (ex: Exception) {
                    CommonMethod.log("Test", ex.toString())
                }
                tableTwo.put(biTableIndex, map)
                biTableIndex += 1
            }

            // The list order matters: the table built from bi[0] comes first and the table from
            // bi[1] second.
            table.add(tableOne)
            table.add(tableTwo)
            return BiOutput.UlipBi(table)
        }
        else
        {
            var table: MutableMap<Int, Map<String, String>> = mutableMapOf()
            var biTableIndex = 0
            // For non-ULIP products, Table is a single array of rows.
            for (row in bi) {

                var map = mutableMapOf<String, String>()
                val jsonObj = JSONObject(row.toString())
                val keysItr = jsonObj.keys()
                try {
                    while (keysItr.hasNext()) {
                        val key = keysItr.next()
                        val value = jsonObj.getString(key)
                        CommonMethod.log("Test", "key:$key value $value")
                        map[key] = value
                    }
                } catch (ex: Exception) {
                    CommonMethod.log("Test", ex.toString())
                }
                table.put(biTableIndex, map)
                biTableIndex += 1
            }
            return  BiOutput.TraditionalBi(table)
        }

    }

    /**
     * Runs front-end validation, then product validation, then rider validation. On success it
     * starts BI generation with the merged parameters; each failure is reported once and followed
     * by resetValues. validationIP and mRiderValidationIpList stay populated after a successful
     * start, because productBiObserver needs them later.
     */
    private fun validateInput(modifiedInput: ModifiedInput) {
        // front end validation
        if (!modifiedInput.isValid()) {
            onBiToolStatusListener?.biResponse(
                BiResponse(
                    remark = Remark.FrontendValidationFailed,
                    errors = modifiedInput.errors.map { StringKeyValuePair(it.key, it.value) })
                    .toJson()
            )
            resetValues()
            return
        }

        // The product validation result is stored first, and addPlanCode is then called with false
        // for the product. Rider results are handled later with true.
        validationIP = validateInformationViewModel.validateInput(modifiedInput.inputs.toMutableMap())
        validateInformationViewModel.addPlanCode(validationIP!!, false, modifiedInput.inputs)
        // plan and RLS code must be present
        if (validationIP != null) {

            // checkIfPlanAndRlsCodeMissing has already reported the failure and reset the state,
            // so this method only returns.
            if (this.checkIfPlanAndRlsCodeMissing(validationIP!!)) {
                return
            }
            // Both keys are known to be non-empty here, because the check above returned false.
            validationIP!!.planCode = validationIP!!.validationParams["@PR_PLANCODE"]!!
            validationIP!!.rlsCode = validationIP!!.validationParams["@PR_RLSCODE"]!!
        }

        // check for rider
        val hasRider =
            validationIP!!.validationParams.isNotEmpty() && validationIP!!.validationParams.entries.any { it.key.contains("@RD_FLAG_") && it.value == "1" }

        if (hasRider) {
            // Clearing first stops riders from an earlier run from mixing into this one.
            mRiderValidationIpList.clear()
            val riderValidationIpList = validateInformationViewModel.validateAllRiders(validationIP!!.validationParams.toMutableMap())
            for (ip in riderValidationIpList) {
                validateInformationViewModel.addPlanCode(ip, true, modifiedInput.inputs.toMutableMap())
            }
            mRiderValidationIpList.addAll(riderValidationIpList)

            mRiderValidationIpList.forEach { ip ->
                ip.planCode = ip.validationParams.getOrDefault("@RD_PLANCODE_${ip.productId}", "")
                ip.rlsCode = ip.validationParams.getOrDefault("@RD_RLSCODE_${ip.productId}", "")

                // Rider 60003 takes over the plan and RLS code of rider 60006
                if (ip.productId == 60006 && ip.validationParams.getOrDefault(
                        "@RD_FLAG_60003",
                        ""
                    ) == "1"
                ) {
                    // Rider 60003 is changed through riderValidationIpList, whose elements are the
                    // same objects held in mRiderValidationIpList, so the change shows up in the
                    // checks and parameters built below. Writing @RD_PLANCODE_60003 and
                    // @RD_RLSCODE_60003 also means both codes survive if 60003 is visited later in
                    // this loop.
                    riderValidationIpList.firstOrNull { it.productId == 60003 }?.planCode = ip.planCode
                    riderValidationIpList.firstOrNull { it.productId == 60003 }?.rlsCode = ip.rlsCode
                    riderValidationIpList.firstOrNull { it.productId == 60003 }?.validationParams?.put("@RD_PLANCODE_60003", ip.planCode)
                    riderValidationIpList.firstOrNull { it.productId == 60003 }?.validationParams?.put("@RD_RLSCODE_60003", ip.rlsCode)
                }
            }
        }

        // This branch is reached only when the product and every rider are valid. Even then, each
        // rider still needs a non-empty plan code and RLS code, and a missing one adds one error
        // per code.
        if (validationIP!!.isValid && mRiderValidationIpList.isValid()) {
            val riderPlanCodeRLSCodeNotFoundError = mutableListOf<StringKeyValuePair>()
            mRiderValidationIpList.forEach { ip ->
                val planCode = ip.validationParams["@RD_PLANCODE_${ip.productId}"]
                val rlsCode = ip.validationParams["@RD_RLSCODE_${ip.productId}"]

                if (planCode.isNullOrEmpty()) {
                    riderPlanCodeRLSCodeNotFoundError.add(
                        StringKeyValuePair(
                            "@RD_PLANCODE_${ip.productId}",
                            "Rider Plan code cannot be determined for given inputs"
                        )
                    )
                }

                if (rlsCode.isNullOrEmpty()) {
                    riderPlanCodeRLSCodeNotFoundError.add(
                        StringKeyValuePair(
                            "@RD_RLSCODE_${ip.productId}",
                            "Rider RLS code cannot be determined for given inputs"
                        )
                    )
                }
            }

            // One RiderValidationFailed response carries all missing-code errors together, and BI
            // generation is not started.
            if (riderPlanCodeRLSCodeNotFoundError.size > 0) {
                onBiToolStatusListener?.biResponse(
                    BiResponse(
                        remark = Remark.RiderValidationFailed,
                        errors = riderPlanCodeRLSCodeNotFoundError
                    ).toJson()
                )
                resetValues()
                return
            }

            // With the map plus operator, the rider parameters are added after the product
            // parameters, so a rider value replaces a product value under the same key.
            val riderValidationParams = mRiderValidationIpList.getValidationParams()
            validateInformationViewModel.generateBi((validationIP!!.validationParams + riderValidationParams).toMutableMap()).subscribe(productBiObserver)
        } else if (!validationIP!!.isNotValid) {

            // The list starts with the product and adds riders up to and including the first rider
            // with isNotValid set. For example, riders A (valid), B (invalid) and C give [product,
            // A, B]. The error messages of every entry in that list are collected.
            var combineValidationIpList = mutableListOf(validationIP!!)
            for (ip in mRiderValidationIpList) {
                combineValidationIpList.add(ip)
                if (ip.isNotValid) break
            }
            val riderErrorList = mutableListOf<StringKeyValuePair>()
            combineValidationIpList.forEach { validation ->
                riderErrorList.addAll(validation.errorMessages.map { (key, value) -> StringKeyValuePair(key, value) })
            }
            onBiToolStatusListener?.biResponse(
                BiResponse(
                    remark = Remark.RiderValidationFailed, errors = riderErrorList,
                    validationIpList = combineValidationIpList.map { it.toValidationIpResponse() })
                    .toJson()
            )
            resetValues()

        } else {
            // The product itself is invalid, so only the product's errors and its own response
            // entry are sent.
            onBiToolStatusListener?.biResponse(
                BiResponse(
                    remark = Remark.ProductValidationFailed,
                    errors = validationIP!!.errorMessages.map { (key, value) ->
                        StringKeyValuePair(
                            key,
                            value
                        )
                    },
                    validationIpList = listOf(validationIP!!.toValidationIpResponse())
                ).toJson()
            )
            resetValues()
        }
    }

    /**
     * onSuccess passes any exception from validateInput to this observer's own onError, so
     * failures reach exceptionHandler instead of the Rx stream.
     */
    private val inputModifiedObserver = object : SingleObserver<ModifiedInput> {
        override fun onSubscribe(d: Disposable) {
            disposable.add(d)
        }

        override fun onSuccess(t: ModifiedInput) {
            try {
                validateInput(t)
            } catch (e: Exception) {
                onError(e)
            }
        }

        override fun onError(e: Throwable) {
            exceptionHandler?.onError(e)
        }

    }

    /**
     * Builds the final BiResponse from the generated output and saves it. The listener is called
     * only after the save completes, through invokeOnBiGeneratedCallback.
     */
    private val productBiObserver = object : SingleObserver<ProductBiOutput> {
        override fun onSubscribe(d: Disposable) {
            disposable.add(d)
        }

        override fun onSuccess(t: ProductBiOutput) {
            if (t.isUlip) {
                val ulipFundStrategies = ArrayList<Funds>()
                val fundsValues = ArrayList<FundsValues>()
                // "@FUNDSTRATEGYID" must be present and an integer; otherwise this line throws.
                // Each "@FUNDID_<n>" key adds a fund with id n, so "@FUNDID_12" = "40" gives
                // FundsValues(12, "40").
                val fundStrategyId = t.inputParams["@FUNDSTRATEGYID"]!!.toInt()
                ulipFundStrategies.add(Funds(fundStrategyId, fundsValues))
                val fundAllocations = t.inputParams.filterKeys { it.contains("@FUNDID_") }
                for (fund in fundAllocations) {
                    fundsValues.add(FundsValues(fund.key.replace("@FUNDID_", "").toInt(), fund.value))
                }
                // Here the message is put into validationIP's own errorMessages map. It therefore
                // stays on that object and appears both in errors and in the validationIpList
                // entry built from it.
                if (t.biOutput == null || (t.biOutput as BiOutput.UlipBi).biData.size == 0) {
                    val validationIP = validationIP
                    // Artificially created an error for the ulip products
                    val errorMessages = validationIP?.errorMessages
                    errorMessages?.putAll(
                        mutableMapOf(
                            "FV_ERROR_5YR" to
                                    "Fund Value after 5th policy year cannot be less than one annualised premium"
                        )
                    )
                    onBiToolStatusListener?.biResponse(
                        BiResponse(
                            remark = Remark.ProductValidationFailed,
                            errors = validationIP!!.errorMessages.entries.map {
                                StringKeyValuePair(
                                    it.key, it.value
                                )
                            },
                            validationIpList = listOf(
                                validationIP.toValidationIpResponse()
                            )
                        ).toJson()
                    )
                    resetValues()
                    return
                }
                // validationIpList always puts the product first, followed by the riders in the
                // order of mRiderValidationIpList.
                biResponse = BiResponse(
                    inputParameters = t.inputParams,
                    biOutput = t.biOutput,
                    funds = ulipFundStrategies,
                    riderTableBI = t.riderTableBi,
                    validationIpList = listOf(
                        validationIP!!.toValidationIpResponse(),
                        *mRiderValidationIpList.map { it.toValidationIpResponse() }.toTypedArray()
                    )
                )

            } else {
                // The non-ULIP response carries no funds and leaves status at its default.
                biResponse = BiResponse(
                    inputParameters = t.inputParams,
                    biOutput = t.biOutput,
                    validationIpList = listOf(
                        validationIP!!.toValidationIpResponse(),
                        *mRiderValidationIpList.map { it.toValidationIpResponse() }.toTypedArray()
                    ),
                    riderTableBI = t.riderTableBi
                )
            }

            biResponse?.let {
                saveProductQuotation(it)
            }
        }

        override fun onError(e: Throwable) {
            exceptionHandler?.onError(e)
        }
    }

    /**
     * Adds one error for each missing code to the product's errorMessages. It then reports
     * FrontendValidationFailed with every message in that map, including any added earlier, and
     * resets the state. If both codes are missing, the listener gets two errors in a single
     * response. It returns true so that the caller stops.
     */
    private fun checkIfPlanAndRlsCodeMissing(validationIP: ValidationIP): Boolean {
        val plancode = validationIP.validationParams["@PR_PLANCODE"]
        val rlscode = validationIP.validationParams["@PR_RLSCODE"]

        var hasMissingParameters = false
        if (plancode.isNullOrEmpty()) {
            validationIP.errorMessages.put("@PR_PLANCODE", "Plan code cannot be determined for given inputs")
            hasMissingParameters = true
        }

        if (rlscode.isNullOrEmpty()) {
            validationIP.errorMessages.put("@PR_RLSCODE", "RLS code cannot be determined for given inputs")
            hasMissingParameters = true
        }

        if (hasMissingParameters) {
            onBiToolStatusListener?.biResponse(
                BiResponse(
                    remark = Remark.FrontendValidationFailed,
                    errors = validationIP.errorMessages.map { StringKeyValuePair(it.key, it.value) })
                    .toJson()
            )
            resetValues()
        }

        return hasMissingParameters
    }

    /**
     * The repository call runs on the io scheduler, and the results are handled on the Android
     * main thread.
     */
    private fun saveProductQuotation(biResponse: BiResponse) {
        quotationRepository!!.saveProductQuotation(biResponse)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Quotation> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onSuccess(quotation: Quotation) {
                    // Writes through the field rather than the parameter. The qualified this@ is
                    // needed because this code is inside the anonymous observer.
                    this@ProductBiGenerator.biResponse?.quotationId =
                        quotation.quotationId
                    println("Save Production succeeded")
                    invokeOnBiGeneratedCallback()
                }

                override fun onError(e: Throwable) {
                    exceptionHandler?.onError(e)
                    println("Save Production error $e")
                }

            })
    }

    /**
     * Sends a copy marked BiGenerated and Success, then clears the state. If biResponse is already
     * null, nothing is sent.
     */
    private fun invokeOnBiGeneratedCallback() {
        if (biResponse != null) {
            onBiToolStatusListener?.biResponse(
                biResponse!!.copy(
                    remark = Remark.BiGenerated,
                    status = Status.Success
                ).toJson()
            )
            resetValues()
        }
    }

    /**
     * A Success status leads to the sync status update. Any other status, or an error, is reported
     * as QuotationSyncFailed.
     */
    private fun syncProductQuotation() {
        quotationRepository!!.syncProductQuotation()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Status> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onSuccess(status: Status) {
                    if (status == Status.Success) {
                        updateProductQuotationSyncStatus()
                    } else {
                        onBiToolStatusListener?.syncResponse(
                            BiResponse(
                                remark = Remark.QuotationSyncFailed
                            ).toJson()
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    onBiToolStatusListener?.syncResponse(
                        BiResponse(
                            remark = Remark.QuotationSyncFailed
                        ).toJson()
                    )
                }
            })
    }

    private fun updateProductQuotationSyncStatus() {
        // isCompulsorySync is passed here and read again at completion. A generateBi call made in
        // between sets it to false, which changes the branch taken in onComplete.
        quotationRepository!!.updateProductQuotationSyncStatus(isCompulsorySync)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onComplete() {
                    if (isCompulsorySync) {
                        onBiToolStatusListener?.syncResponse(
                            BiResponse(
                                status = Status.Success,
                                remark = Remark.QuotationSynced
                            ).toJson()
                        )
                    } else {
                        invokeOnBiGeneratedCallback()
                    }
                }

                override fun onError(e: Throwable) {
                    exceptionHandler?.onError(e)
                }

            })
    }

    /**
     * Clears every piece of per-run state. Any run that starts after this sees no product result,
     * no riders and no pending response.
     */
    private fun resetValues() {
        validationIP = null
        mRiderValidationIpList.clear()
        biResponse = null
    }

    /**
     * Replaces the pending response, which is what invokeOnBiGeneratedCallback sends next.
     */
    fun setBiResponse(biResponse: BiResponse?) {
        this.biResponse = biResponse
    }

    fun getBiResponse(): BiResponse? {
        return biResponse
    }

    /**
     * Returns true only when the cursor's Platform value, read with getInt(0), equals 4. A null id
     * gives false, and a non-numeric id throws at toInt. The use block closes the cursor after
     * reading it.
     */
    private fun isUlip(prId: String?): Boolean {
        var isUlip = false
        if (prId != null) {
            val sqliteQuery = "select Platform from ProductMaster where ProductId = " + prId.toInt()
            val cursor: Cursor? = DatabaseModule.getDatabase().ExecuteQuery(sqliteQuery)
            if (cursor != null && cursor.use { it.getInt(0) } == 4) {
                isUlip = true
            }
        }
        return isUlip
    }
}
