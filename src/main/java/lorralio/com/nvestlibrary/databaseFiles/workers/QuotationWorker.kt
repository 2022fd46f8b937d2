/*
 * Uploads quotation rows that have no SyncDateTime to the server as a WorkManager job, then stamps
 * the uploaded rows with the current time. startWork reads the input flags, opens the database if
 * needed and checks the network. When a journey JSON was passed in, it is posted first, and
 * quotations are sent only after a reply other than FAILED. isSolutionSync picks both the payload
 * (parent quotations with nested product rows, or flat quotation rows) and the endpoint. The
 * handled outcomes end in sendSuccessMessage or sendFailureMessage, which complete mFuture, the
 * future WorkManager waits on.
 */
package lorralio.com.nvestlibrary.databaseFiles.workers

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture

import com.google.common.util.concurrent.ListenableFuture

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.connectionDetector.ConnectionDetector
import lorralio.com.nvestlibrary.models.Status
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.lorralioWebClient.LorralioWebApiClient
import lorralio.com.nvestlibrary.lorralioWebInterface.LorralioService

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.lorralio.extension.getInt

class QuotationWorker(appContext: Context, workerParams: WorkerParameters) :
        ListenableWorker(appContext, workerParams), WorkerMessageInterface {

    companion object {
        private val TAG = QuotationWorker::class.java.simpleName
        /**
         * Input key for the journey JSON; when it is absent, the journey step is skipped.
         */
        const val JOURNEY_JSON = "JOURNEY_JSON"
        /**
         * Input key for the flag that chooses the parent-quotation payload and saveComboQuotation;
         * an absent key means false.
         */
        const val IS_SOLUTION_SYNC = "IS_SOLUTION_SYNC"
    }

    /**
     * Returned by startWork, possibly still pending; the Rx callbacks complete it later through
     * the message methods.
     */
    private var mFuture: SettableFuture<Result> = SettableFuture.create()
    private var journeyJson: String? = null
    private var isSolutionSync = false
    val lorralioWebApiInterface: LorralioService = LorralioWebApiClient.getLorralioService()
    override fun startWork(): ListenableFuture<Result> {
        CommonMethod.log(TAG, "Quotation worker has started")

        isSolutionSync = inputData.getBoolean(IS_SOLUTION_SYNC, false)

        journeyJson = inputData.getString(JOURNEY_JSON)

        val database = LorralioAssetDatabaseAccess.getInstance(applicationContext)

        if (!LorralioAssetDatabaseAccess.checkIfDbIsOpen()) {
            database.open()
        }

        // Without a connection no request is made, and the work fails before startWork returns.
        val isNetworkAvailable = ConnectionDetector(applicationContext).isNetworkConnectionAvailable

        if (isNetworkAvailable) {

            // A pending journey is synced first; quotations follow once it succeeds
            journeyJson?.let {
                syncJourney(it)
            } ?: tryQuotationSync()

        } else {
            sendFailureMessage("No internet connection or token validation failed")
        }

        return mFuture
    }

    /**
     * Sends the payload and, unless the server answers Status.Failed, passes the same body string
     * to updateSyncDate, so only the ids actually uploaded get stamped.
     */
    private fun syncQuotation(body: String) {

        CommonMethod.log(TAG, "body $body")

        val requestBody = body.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        val observable = if (isSolutionSync)
            lorralioWebApiInterface.saveComboQuotation(requestBody)
        else
            lorralioWebApiInterface.syncQuotation(requestBody)

        // The request runs on the io scheduler; the callbacks, including the queries in
        // updateSyncDate, run on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<Status> {
                    override fun onSuccess(serverResponse: Status) {

                        // Any status other than Failed is treated as success.
                        if (serverResponse == Status.Failed) {
                            sendFailureMessage("Server response was $serverResponse")
                        } else {
                            updateSyncDate(body)
                        }
                        CommonMethod.log(TAG, "quotation ${serverResponse}")
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {

                        CommonMethod.log(TAG, "err $e")
                        sendFailureMessage("err $e")
                    }
                })

    }

    /**
     * Both "" and "[]" mean there is nothing to send; the work then succeeds without any request.
     */
    private fun tryQuotationSync() {
        val syncData = if (isSolutionSync)
            getParentQuotationSyncData() else getQuotationSyncData()

        if (syncData.isNotEmpty() && syncData != "[]") syncQuotation(syncData) else {
            sendSuccessMessage("No quotation was found to be synced")
        }
    }

    /**
     * Stamps only the rows whose ids are in the sent body, so rows saved while the request was in
     * flight stay for the next sync.
     */
    fun updateSyncDate(body: String) {
        val currentTime = CommonMethod.getCurrentTimeStamp(TAG, 0)
        // json_tree lists every key in the body, so the subquery yields the QuotationId values
        // that were sent. Example: a body of [{"QuotationId":31},{"QuotationId":32}] stamps rows
        // 31 and 32 if their SyncDateTime is still NULL, and rows already stamped are left alone.
        LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(
                " Update Quotation SET SyncDateTime = ? where SyncDateTime ISNULL and QuotationId in (select value from json_tree(?) where key = 'QuotationId') ", arrayOf(currentTime, body))?.close()

        // In solution mode, parent rows are matched through the ComboQuotationId keys of the same
        // body and get the same timestamp.
        if (isSolutionSync) {
            LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(
                    " Update ParentQuotation SET SyncDateTime = ? where SyncDateTime ISNULL and CustomID in (select value from json_tree(?) where key = 'ComboQuotationId') ", arrayOf(currentTime, body))?.close()
        }

        sendSuccessMessage("Quotation sync completed")
    }

    /**
     * Returns the highest JourneyId, or -1 when no cursor comes back or the value reads as 0.
     */
    private fun getLatestJourneyId(): Int {
        val jourIdCur = LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery("select MAX(JourneyId) as LatestJourneyId from Journey_Details")
        return jourIdCur?.use {
            it.getInt("LatestJourneyId").takeIf { it != 0 }
        } ?: -1
    }

    /**
     * Quotation sync starts only after a successful reply that is not FAILED, so a failed or
     * erroring journey post also blocks the quotation upload.
     */
    private fun syncJourney(journeyJson: String) {
        val body = journeyJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        lorralioWebApiInterface.saveJourney(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<String> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(serverResponse: String) {

                        // All double quotes are stripped and case is ignored. Example: a reply of
                        // "\"Failed\"" becomes Failed and fails the work.
                        val response = serverResponse.replace(Regex("\""), "")
                        if (response.equals("FAILED", true)) {
                            sendFailureMessage("Server response was $response")
                        } else {
                            tryQuotationSync()
                        }
                        CommonMethod.log(TAG, "Journey sync status $serverResponse")
                    }

                    override fun onError(e: Throwable) {

                        CommonMethod.log(TAG, "err $e")
                        sendFailureMessage("err $e")
                    }

                })
    }

    /**
     * Used only in solution mode; builds one entry per unsynced ParentQuotation row.
     */
    private fun getParentQuotationSyncData(): String {
        // With no unsynced rows, json_group_array yields "[]", not an empty string. "" comes back
        // only when no cursor is returned. Each entry's ProductData holds the unsynced Quotation
        // rows of that parent.
        LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery("Select json_group_array(json_object('ComboQuotationId', CustomID, 'QuotationDate',AddedDate, 'InputString', InputString,'OutputJson', OutputJson ,'CallbackJson', CallbackJson, 'ProductData' , (Select json_group_array(json_object('QuotationId',QuotationId,'ProductId',ProductId,'SolutionId', SolutionId,'SolutionType', SolutionType,'InputString',InputString , 'AgentId',AgentId,'OutputJson',OutputJson, 'CallbackJson',CallbackJson,'JourneyId',JourneyId ) ) as json_result from Quotation where SyncDateTime is NULL and ComboQuotationId = ParentQuotation.CustomID))) from ParentQuotation where SyncDateTime is NULL")?.use {
            return it.getString(0)
        } ?: run {
            return ""
        }
    }

    /**
     * Flat array of unsynced Quotation rows with their ComboQuotationId; this payload spells the
     * key 'OutputJSON', while the parent payload uses 'OutputJson'.
     */
    private fun getQuotationSyncData(): String {

        LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery("select json_group_array(json_object('QuotationId',QuotationId,'ComboQuotationId',ComboQuotationId,'QuotationDate',QuotationDate,'ProductId',ProductId,'SolutionId',SolutionId,'SolutionType',SolutionType,'InputString',InputString,'AgentId',AgentId,'OutputJSON',OutputJSON,'CallbackJson',CallbackJson,'JourneyId',JourneyId)) from Quotation WHERE SyncDateTime ISNULL")?.use {
            return it.getString(0)
        } ?: return ""
    }

    /**
     * The output Data carries the message under the key "Success"; failures use the lowercase key
     * "failure", so readers of the result must use the matching key.
     */
    override fun sendSuccessMessage(message: String) {
        CommonMethod.log(TAG, "Sending Success message $message")
        val successData = androidx.work.Data.Builder()
        successData.putString("Success", message)
        val result = successData.build()
        mFuture.set(Result.success(result))
    }

    override fun sendFailureMessage(message: String) {
        CommonMethod.log(TAG, "Sending failure message $message")
        val failureData = androidx.work.Data.Builder()
        failureData.putString("failure", message)
        val result = failureData.build()
        mFuture.set(Result.failure(result))
    }
}
