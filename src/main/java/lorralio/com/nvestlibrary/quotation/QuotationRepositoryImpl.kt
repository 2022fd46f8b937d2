/*
 * Stores benefit-illustration results as local quotation rows, sends the rows not yet synced to
 * the server and records sync times, and edits a stored quotation's input parameters or company
 * quote id. syncProductQuotation reads every row with a null SyncDateTime into one JSON array,
 * keeps that array in lastSyncPayload and posts it. updateProductQuotationSyncStatus then stamps
 * only the rows in that array, so it must follow the sync call whose payload it should mark. The
 * remote update helpers post a single change and, on a success status, stamp that quotation's
 * column through updateSyncStatus. Local database work runs inside Rx create blocks, mostly on the
 * io scheduler.
 */
package lorralio.com.nvestlibrary.quotation

import com.fasterxml.jackson.databind.json.JsonMapper

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import lorralio.com.nvestlibrary.getCorporateName
import lorralio.com.nvestlibrary.getLifeInsuredName
import lorralio.com.nvestlibrary.getPolicyCategory
import lorralio.com.nvestlibrary.getProductId
import lorralio.com.nvestlibrary.getProposerName
import lorralio.com.nvestlibrary.isSameProposer
import lorralio.com.nvestlibrary.toInputJson
import lorralio.com.nvestlibrary.toInputParameters
import lorralio.com.nvestlibrary.toJson
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.databaseFiles.provider.DataProvider
import lorralio.com.nvestlibrary.di.module.DatabaseModule
import lorralio.com.nvestlibrary.di.module.JsonModule
import lorralio.com.nvestlibrary.di.module.NetworkModule
import lorralio.com.nvestlibrary.models.Status
import lorralio.com.nvestlibrary.models.UpdateCompanyQuoteIdRequest
import lorralio.com.nvestlibrary.models.UpdateCompanyQuoteIdResponse
import lorralio.com.nvestlibrary.models.UpdateQuotationRequest
import lorralio.com.nvestlibrary.models.UpdateQuotationResponse
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.lorralioWebInterface.LorralioService
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.PolicyCategory

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.lorralio.bi.BiResponse
import org.lorralio.extension.dbValue

/**
 * Quotation storage and sync, built on the service, the helper, the asset database, the data
 * provider and a Jackson mapper; the last three default to shared module instances.
 */
class QuotationRepositoryImpl(
    private val lorralioService: LorralioService,
    private val quotationHelper: QuotationRepository.QuotationHelper,
    private val database: LorralioAssetDatabaseAccess = LorralioAssetDatabaseAccess.getSingletonInstance(),
    private val dataProvider: DataProvider = DatabaseModule.dataProvider,
    private val jsonMapper: JsonMapper = JsonModule.jsonMapper,
) : QuotationRepository {
    companion object {
        /**
         * Passed as the tag to CommonMethod.getCurrentTimeStamp whenever a sync time is taken.
         */
        private val TAG: String = QuotationRepositoryImpl::class.java.simpleName
    }

    /**
     * Picks the sync-time column that updateSyncStatus stamps; QUOTATION maps to no column and
     * stamps nothing.
     */
    enum class SyncScenario {
        QUOTATION,
        INPUT_JSON,
        COMPANY_QUOTE_ID,
    }

    /**
     * Nothing runs until subscription; the helper reads, the id generation and the save then run
     * on the subscribing thread, since no scheduler is set here.
     */
    override fun saveProductQuotation(biResponse: BiResponse): Single<Quotation> {
        return Single.create { emitter ->
            val inputJSON = biResponse.inputParameters.toInputJson()
            // toMutableMap makes a new map, so the two platform keys reach only the stored input
            // JSON and never biResponse.inputParameters.
            val inputJSONWithPlatform = biResponse.inputParameters.toMutableMap().apply {
                put("DEVICE_PLATFORM", "Android")
                put("PLATFORM_VERSION", "2.57.0-production01")
            }.toInputJson()
            // The rider table is serialized with Jackson and also printed to standard output.
            val riderTableBi = jsonMapper.writeValueAsString(biResponse.riderTableBI).also {
                println("riderTableBi $it")
            }

            val agentId = quotationHelper.getAgentId()
            val isQuotationTableEmpty = quotationHelper.isQuotationTableEmpty()
            val maxQuotationId = quotationHelper.getHighestQuotationId()
            // The agent id, the empty-table flag and the highest existing id are all read before
            // the new id is generated from them; the same id becomes both quotationId and
            // parentQuotationId.
            val generatedQuotationId = quotationHelper.generateQuotationId(agentId, isQuotationTableEmpty, maxQuotationId)

            // The stored copy carries the platform details; the emitted copy keeps the original inputs
            val inputProductQuotation = Quotation(
                quotationId = generatedQuotationId,
                parentQuotationId = generatedQuotationId,
                productId = biResponse.inputParameters.getProductId(),
                inputJson = inputJSONWithPlatform,
                outputJson = biResponse.toJson(),
                agentId = agentId,
                riderTableBi = riderTableBi
            )

            // saveQuotation reports success as a Boolean; false turns into an error, and nothing
            // is emitted with the new id.
            if (quotationHelper.saveQuotation(inputProductQuotation)) {
                emitter.onSuccess(
                    Quotation(
                        quotationId = generatedQuotationId,
                        parentQuotationId = generatedQuotationId,
                        productId = biResponse.inputParameters.getProductId(),
                        inputJson = inputJSON,
                        outputJson = biResponse.toJson(),
                        agentId = agentId,
                        riderTableBi = riderTableBi
                    )
                )
            } else {
                emitter.onError(IllegalStateException("Something went wrong while saving the quotation"))
            }
        }
    }

    /**
     * The payload of the last syncProductQuotation call; only its quotations are stamped as synced.
     */
    private var lastSyncPayload = "[]"

    /**
     * lastSyncPayload is overwritten before the request is sent, so it holds this payload even if
     * the call later fails. An empty table yields "[]".
     */
    override fun syncProductQuotation(): Single<Status> {
        return lorralioService.syncQuotation(
            requestBody = getUnsyncedProductQuotations().also { lastSyncPayload = it }
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        )
    }

    /**
     * Stamps SyncDateTime on the rows of the last sync payload still missing it. A compulsory
     * sync also stamps the company quote id and input JSON columns, so those rows stop counting as
     * pending for either. Rows that already have a stamp keep it.
     */
    override fun updateProductQuotationSyncStatus(isCompulsorySync: Boolean): Completable {
        return Completable.create { emitter ->
            try {
                // Read once, so every column stamped by this call gets the same timestamp.
                val currentDateTime = CommonMethod.getCurrentTimeStamp(TAG, 0)

                // json_tree walks the whole payload and yields each value stored under the key
                // QuotationId. For a payload of [{"QuotationId":"Q1"},{"QuotationId":"Q2"}], only
                // Q1 and Q2 are stamped, and rows added after the payload was built stay pending.
                // The returned cursor is closed straight away.
                database.ExecuteQuery("Update Quotation SET SyncDateTime = ? where SyncDateTime ISNULL and QuotationId in (select value from json_tree(?) where key = 'QuotationId')", arrayOf(currentDateTime, lastSyncPayload))?.close()

                // These two updates cover every row whose column is still null, not just the rows
                // in the last payload.
                if (isCompulsorySync) {
                    database.ExecuteCompiledStatement("Update Quotation SET CompanyQuoteIdSyncDateTime = $currentDateTime where CompanyQuoteIdSyncDateTime ISNULL")
                    database.ExecuteCompiledStatement("Update Quotation SET InputJsonSyncDateTime = $currentDateTime where InputJsonSyncDateTime ISNULL")
                }
                emitter.onComplete()
            } catch (ex: Exception) {
                emitter.onError(ex)
            }
        }
    }

    override fun updateQuotationInputs(
        quotationId: String,
        updatedParams: Map<String, String>,
    ): Completable {
        // Reads and merges at call time, outside the Completable, so a failure here is thrown to
        // the caller instead of being emitted.
        val mutableMap = dataProvider.getQuotation(quotationId).inputJson.toInputParameters().toMutableMap()

        // Entries in updatedParams replace stored entries with the same key.
        mutableMap += updatedParams

        // When proposer and life insured are the same person, the proposer name follows the life
        // insured name; if that name is absent, the old proposer name stays.
        if (mutableMap.isSameProposer()) {
            mutableMap.getLifeInsuredName()
                ?.let { mutableMap.put("@PROPOSER_NAME", it) }
        }

        val policyCategory = mutableMap.getPolicyCategory()
        val corporateName = mutableMap.getCorporateName().orEmpty()
        val proposerName = mutableMap.getProposerName().orEmpty()

        // Example: with category INDIVIDUAL and proposer name A, the display name is A. Any
        // category outside the three listed gets the corporate name, or an empty string when it is
        // missing.
        mutableMap["@PROPOSER_NAME_DISPLAY"] = when (policyCategory) {
            PolicyCategory.INDIVIDUAL, PolicyCategory.EMPLOYER_B_SCHEME, PolicyCategory.MWP_ACT -> proposerName
            else -> corporateName
        }

        // The local writer reads the stored inputs again and merges this map over them, so the
        // saved JSON holds every stored key plus these values.
        return updateQuotationInputsLocally(quotationId, mutableMap)
    }

    /**
     * Only the local column changes here; no request is sent and no sync time is stamped.
     */
    override fun updateCompanyQuotationId(quotationId: String, companyQuotationId: String): Completable {
        return updateCompanyQuotationIdLocally(quotationId, companyQuotationId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    private fun updateCompanyQuotationIdLocally(
        quotationId: String,
        companyQuotationId: String
    ): Completable {
        return Completable.create { emitter ->
            try {
                // The value is set on the loaded quotation and then written with an UPDATE keyed
                // by QuotationId; both values pass through dbValue before they go into the SQL
                // text.
                dataProvider.getQuotation(quotationId)
                    .also { quotation ->
                        quotation.companyQuotationId = companyQuotationId
                        database.ExecuteCompiledStatement("Update Quotation set CompanyQuoteId = ${quotation.companyQuotationId.dbValue()} where QuotationId = ${quotationId.dbValue()}")
                    }

                emitter.onComplete()
            } catch (ex: Exception) {
                emitter.onError(ex)
            }
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

    /**
     * Completes without calling the service when the library is debuggable or there is no
     * connection. Completes after the call only when the server reports Status.Success, after it
     * stamps the company quote id sync time.
     */
    private fun updateCompanyQuotationIdRemotely(
        quotationId: String,
        companyQuotationId: String
    ): Completable {
        return Completable.create { emitter ->
            try {
                val updateQuotationIdRequest = UpdateCompanyQuoteIdRequest(quotationId, companyQuotationId)
                val serializedRequestData = jsonMapper.writeValueAsString(updateQuotationIdRequest)

                // The Completable ends from inside these callbacks, so it does not finish until
                // the connection check calls back.
                NetworkModule.checkInternetConnection(
                    onInternetAvailable = {
                        if (CommonMethod.isLibraryDebuggable()) emitter.onComplete()
                        else lorralioService.updateCompanyQuoteId(
                            requestBody = serializedRequestData.toRequestBody(
                                contentType = "application/json; charset=utf-8".toMediaTypeOrNull()
                            )
                        ).subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(object : SingleObserver<UpdateCompanyQuoteIdResponse> {
                                // The disposable is not kept, so the request is not linked to the
                                // outer Completable's lifetime.
                                override fun onSubscribe(disposable: Disposable) {
                                    // No implementations required
                                }

                                override fun onSuccess(companyQuoteIdResponse: UpdateCompanyQuoteIdResponse) {
                                    if (companyQuoteIdResponse.status == Status.Success) {
                                        updateSyncStatus(quotationId, SyncScenario.COMPANY_QUOTE_ID)
                                        emitter.onComplete()
                                    } else {
                                        // Any non-success status is reported as an error whose
                                        // message is the server remarks.
                                        emitter.onError(Exception(companyQuoteIdResponse.remarks))
                                    }
                                }

                                override fun onError(ex: Throwable) {
                                    emitter.onError(ex)
                                }
                            })
                    },
                    onInternetUnavailable = { emitter.onComplete() },
                )
            } catch (ex: Exception) {
                emitter.onError(ex)
            }
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

    /**
     * Replaces the whole InputString with the stored inputs merged with updatedParams; the input
     * JSON sync time is not touched.
     */
    private fun updateQuotationInputsLocally(
        quotationId: String,
        updatedParams: Map<String, String>
    ): Completable {
        return Completable.create { emitter ->
            try {
                val mutableMap = dataProvider.getQuotation(quotationId)
                    .inputJson
                    .toInputParameters()
                    .toMutableMap()
                mutableMap += updatedParams

                database.ExecuteCompiledStatement("Update Quotation set InputString = ${mutableMap.toInputJson().dbValue()} where QuotationId = ${quotationId.dbValue()}")

                emitter.onComplete()
            } catch (ex: Exception) {
                emitter.onError(ex)
            }
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

    /**
     * Sends only updatedParams, not the merged map, and on a success status stamps
     * InputJsonSyncDateTime for this quotation. The debuggable and offline cases complete without
     * sending.
     */
    private fun updateQuotationInputsRemotely(
        quotationId: String,
        updatedParams: Map<String, String>
    ): Completable {
        return Completable.create { emitter ->
            try {
                val quotationRequest = UpdateQuotationRequest(quotationId, updatedParams)
                val serializedRequestData = jsonMapper.writeValueAsString(quotationRequest)

                NetworkModule.checkInternetConnection(
                    onInternetAvailable = {
                        if (CommonMethod.isLibraryDebuggable()) emitter.onComplete()
                        else lorralioService.updateQuotationInputs(
                            requestBody = serializedRequestData.toRequestBody(
                                contentType = "application/json; charset=utf-8".toMediaTypeOrNull()
                            )
                        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .subscribe(object : SingleObserver<UpdateQuotationResponse> {
                                override fun onSubscribe(disposable: Disposable) {
                                    // No implementations required
                                }

                                override fun onSuccess(quotationResponse: UpdateQuotationResponse) {
                                    if (quotationResponse.status == Status.Success) {
                                        updateSyncStatus(quotationId, SyncScenario.INPUT_JSON)
                                        emitter.onComplete()
                                    } else {
                                        emitter.onError(Exception(quotationResponse.remarks))
                                    }
                                }

                                override fun onError(ex: Throwable) {
                                    emitter.onError(ex)
                                }

                            })
                    },
                    onInternetUnavailable = { emitter.onComplete() },
                )
            } catch (ex: Exception) {
                emitter.onError(ex)
            }
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

    /**
     * Builds the sync payload within SQLite, one object per row with a null SyncDateTime. The
     * InputString column goes out under the key InputJSON, OutputJSON is always null and
     * callbackJson is empty. json_group_array gives "[]" when no rows match.
     */
    private fun getUnsyncedProductQuotations(): String {
        // Use Json_group_array() method to group the queried output into JSON array
        // Use Json_object() method to group items into Json object
        val cursor = database
            .ExecuteQuery("select json_group_array(json_object('CompanyQuoteId',CompanyQuoteId,'QuotationId',QuotationId,'ComboQuotationId',ComboQuotationId,'QuotationDate',QuotationDate,'ProductId',ProductId,'SolutionId',SolutionId,'SolutionType',SolutionType,'InputJSON',InputString,'AgentId',AgentId,'OutputJSON',null,'callbackJson','')) from Quotation WHERE SyncDateTime ISNULL")
        var quotationJson = "[]"
        // If the query returns no cursor, the "[]" default stands. use closes the cursor after
        // column 0 is read.
        if (cursor != null) quotationJson = cursor.use { it.getString(0) }
        return quotationJson
    }

    private fun updateSyncStatus(quotationId: String, syncScenario: SyncScenario) {
        val columnName = when (syncScenario) {
            // QUOTATION leaves the whole method here, so no statement runs.
            SyncScenario.QUOTATION -> return
            SyncScenario.INPUT_JSON -> Quotation.INPUT_JSON_SYNC_DATE_TIME
            SyncScenario.COMPANY_QUOTE_ID -> Quotation.COMPANY_QUOTE_ID_SYNC_DATE_TIME
        }

        // Stamps the chosen column for one quotation with no ISNULL check, so an earlier stamp is
        // replaced.
        database.ExecuteCompiledStatement(
            "Update Quotation SET $columnName = ${
                CommonMethod.getCurrentTimeStamp(TAG, 0)
            } where QuotationId = ${quotationId.dbValue()}"
        )
    }
}
