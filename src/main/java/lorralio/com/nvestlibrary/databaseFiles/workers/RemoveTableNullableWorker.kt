/*
 * Repairs the local database as a WorkManager job: text values 'NULL' become real NULLs across the
 * tables' columns. When the removeUnNecessaryLoad input is true, older change-log rows and the
 * quotation, KeyValueStore and ChangedProductDetails rows are also deleted. The steps run as a
 * chain of Rx calls: startWork creates mFuture and starts getAllTableNamesFromDatabase, whose
 * onComplete starts startProcess, whose onComplete either succeeds or calls prepareDBforDownload.
 * Database work runs on the io scheduler, and the first two steps report back on the main thread.
 * The outcomes end in sendSuccessMessage or sendFailureMessage, which dispose the held
 * subscriptions and complete mFuture.
 */
package lorralio.com.nvestlibrary.databaseFiles.workers

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture

import com.google.common.util.concurrent.ListenableFuture

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.nvestcheck.CursorUtils

class RemoveTableNullableWorker(appContext: Context, workerParams: WorkerParameters) :
        ListenableWorker(appContext, workerParams), WorkerMessageInterface {

    /**
     * Created in startWork; the message methods set it, so they must not run before startWork.
     */
    private lateinit var mFuture: SettableFuture<Result>
    private var removeUnNecessaryLoad = false

    /**
     * Holds only the prepareDBforDownload subscription; the message methods dispose it once a
     * result is sent.
     */
    private val disposables = CompositeDisposable()

    private val TAG = RemoveTableNullableWorker::class.java.simpleName

    /**
     * Filled by getAllTableNamesFromDatabase on an io thread and read by startProcess, which
     * therefore must run only after that step completes.
     */
    private val listOfAllTables = mutableListOf<String>()

    override fun startWork(): ListenableFuture<Result> {

        mFuture = SettableFuture.create()
        removeUnNecessaryLoad = inputData.getBoolean("removeUnNecessaryLoad", false)
        getAllTableNamesFromDatabase()
        return mFuture
    }

    fun getAllTableNamesFromDatabase() {
        // Callbacks run on the main thread whatever the order of observeOn and subscribeOn, since
        // subscribeOn only sets where the action runs.
        Completable.fromAction {
            // Query errors are logged and passed on, so onError fails the work instead of
            // startProcess running on an empty table list.
            try {
                CommonMethod.log(TAG, "Get all table names from database")
                // Every table named in sqlite_master is listed in name order, including any
                // internal ones such as sqlite_sequence.
                LorralioAssetDatabaseAccess.getSingletonInstance()
                        .ExecuteQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER by name")?.use { names ->
                            CursorUtils.iterate(names).forEach {
                                listOfAllTables.add(it.getString(0))
                            }
                        } ?: error("No table names were read")
            } catch (e: Exception) {
                CommonMethod.log(TAG, "Error occurred in fetching $e")
                throw e
            }
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                        CommonMethod.log(TAG, "Inside on subscribe ")
                    }

                    override fun onComplete() {
                        CommonMethod.log(TAG, "insert queries are complete")
                        // The table list is complete at this point, so the repair step can start.
                        startProcess()
                    }

                    override fun onError(e: Throwable) {
                        CommonMethod.log(TAG, "Error occurred while inserting $e")
                        sendFailureMessage("failure - $e")
                    }
                })
    }

    fun startProcess() {
        Completable.fromAction {
            try {
                // The try wraps the whole loop, so an exception on one table skips all tables
                // after it and fails the work.
                for (tableName in listOfAllTables) {
                    removeNullFromTableName(tableName)
                }
            } catch (e: Exception) {
                CommonMethod.log(TAG, "Error occurred in fetching $e")
                throw e
            }
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                        CommonMethod.log(TAG, "Inside on subscribe ")
                    }

                    override fun onComplete() {
                        CommonMethod.log(TAG, "insert queries are complete")
                        // The cleanup step runs only when the input flag removeUnNecessaryLoad is
                        // true; otherwise the repair alone ends the work.
                        if (removeUnNecessaryLoad)
                            prepareDBforDownload()
                        else
                            sendSuccessMessage("Success")
                    }

                    override fun onError(e: Throwable) {
                        CommonMethod.log(TAG, "Error occurred while inserting $e")
                        sendFailureMessage("failure - $e")
                    }
                })
    }

    // Turns literal 'NULL' text values into real NULLs in every column of the table
    fun removeNullFromTableName(tableName: String) {
        CommonMethod.log(TAG, "Removing null from table - $tableName")
        // Returns one row per column; index 1 of each row is the column name.
        val query = "PRAGMA table_info($tableName)"
        val columnInformation = LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(query)
        if (columnInformation != null) {
            for (cursor in CursorUtils.iterate(columnInformation)) {
                val columnName = cursor.getString(1)
                // Acts only as a check that the column can be selected; the returned values are
                // not read, and the cursor is closed at once.
                val selectQuery = "SELECT NULLIF($columnName, '') FROM $tableName"
                if (LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(selectQuery)?.apply { close() } != null) {

                    // Matches only the exact text 'NULL'. Example: the values 'NULL', 'null' and
                    // '' in a column become NULL, 'null' and '' respectively, since = compares
                    // case-sensitively by default.
                    val updateQuery = "UPDATE $tableName set $columnName = NULL where  $columnName = 'NULL'"

                    // A failed update is only logged, and the loop goes on to the next column.
                    if (LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(updateQuery)?.apply { close() } == null) {
                        CommonMethod.log(TAG, "Update failed for $updateQuery")
                    }
                }
            }
            columnInformation.close()
        }
    }

    /**
     * There is no observeOn here, so the message methods run on the io thread that ran the
     * deletes.
     */
    fun prepareDBforDownload() {

        disposables.add(
                removeUnNecessaryLoadFromTables()
                        .subscribeOn(Schedulers.io())
                        .subscribe({ response ->

                            if (response) {
                                sendSuccessMessage("Repair DB completed. You can Download.")
                            } else {
                                sendFailureMessage("Failed to delete data")
                            }

                        }, { error ->
                            CommonMethod.log(TAG, "Something went wrong $error")
                            sendFailureMessage("failure - $error")
                        })
        )
    }

    // Keeps only the latest change log entry and clears the cached quotation and product data
    fun removeUnNecessaryLoadFromTables(): Observable<Boolean> {

        // Example: with MasterId values 3, 5 and 9, rows 3 and 5 are deleted, then quotation,
        // KeyValueStore and ChangedProductDetails are emptied; true is emitted only if all three
        // deletes report true. An empty log (max reading 0), no cursor, or a failed first delete
        // emits false and deletes nothing more.
        return Observable.fromCallable {
            LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery("Select Max(MasterId) from ChangedProductLogmaster")?.use {
                it.getInt(0)?.takeIf {
                    it != 0
                }?.let {
                    LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteCompiledStatement("Delete from ChangedProductLogmaster where MasterId < '$it'").takeIf { it }?.run {
                        val deleteQuotation = LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteCompiledStatement("DELETE from quotation")
                        val deleteKeyValueStore = LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteCompiledStatement("DELETE from KeyValueStore")
                        val deleteChangedProductDetails = LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteCompiledStatement("DELETE from ChangedProductDetails")
                        CommonMethod.log(TAG, "Delete quotation $deleteQuotation , Delete keyvaluestore $deleteKeyValueStore , Delete changeProductdetails $deleteChangedProductDetails")
                        return@fromCallable deleteQuotation && deleteKeyValueStore && deleteChangedProductDetails
                    }

                } ?: return@fromCallable false

            } ?: return@fromCallable false
        }

    }

    override fun sendSuccessMessage(message: String) {
        CommonMethod.log(TAG, "Success message $message")
        // Disposing first stops the held subscription before the work result is set.
        disposables.dispose()
        val successData = androidx.work.Data.Builder()
        successData.putString("Success", message)
        val result = successData.build()
        // The output key here is "Success"; the failure path uses the lowercase key "failure".
        mFuture.set(Result.success(result))
    }

    override fun sendFailureMessage(message: String) {
        CommonMethod.log(TAG, "Failure message $message")
        disposables.dispose()
        val failureData = androidx.work.Data.Builder()
        failureData.putString("failure", message)
        val result = failureData.build()
        mFuture.set(Result.failure(result))
    }

}
