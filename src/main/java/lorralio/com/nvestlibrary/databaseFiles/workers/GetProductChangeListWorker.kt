/*
 * Brings the asset database up to date with the server's product changes in one pass on a
 * WorkManager background thread. Meanwhile it keeps GenericDTO's sync keys current, so
 * CommonMethod.isProductUnderSync holds products back while the sync runs. The date of the last
 * applied change is read from KeyValueStore and sent with the request. The server's LastUpdateDate
 * replaces it in the same transaction as the statements. On success the two sync keys end at "0"
 * and "true"; on any failure they are removed.
 */
package lorralio.com.nvestlibrary.databaseFiles.workers

import android.content.Context
import android.content.Intent

import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.commonMethod.GenericDTO
import lorralio.com.nvestlibrary.commonMethod.GenericDTO.IS_SYNC_COMPLETE
import lorralio.com.nvestlibrary.commonMethod.GenericDTO.PRODUCT_UNDER_SYNC
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.lorralioWebClient.LorralioWebApiClient

import org.json.JSONObject

/**
 * Fetches the product changes made on the server since the last sync and runs their statements on
 * the asset database, then broadcasts "com.example.Broadcast" for LorralioProductUpdateReceiver.
 */
class GetProductChangeListWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    companion object {
        private val TAG = GetProductChangeListWorker::class.java.simpleName
        /**
         * KeyValueStore key for the server's LastUpdateDate from the last successful sync.
         */
        const val LAST_UPDATE_DATE = "@PRODUCT_LAST_UPDATE_DATE"
        /**
         * Passed as text to getChangeProductDetails with every request.
         */
        const val SKIP_IDENTITY = "true"
    }

    override fun doWork(): Result {
        val database = LorralioAssetDatabaseAccess.getInstance(applicationContext)
        // Opens the database only when checkIfDbIsOpen reports it closed.
        if (!LorralioAssetDatabaseAccess.checkIfDbIsOpen()) {
            database.open()
        }
        return try {
            // Set before the network call, so products also count as under sync while the request
            // runs.
            GenericDTO.addDynamicParam(IS_SYNC_COMPLETE, "false")
            // With no stored date, the request carries empty text.
            val lastUpdateDate = CommonMethod.getDataFromKeyValueStore(LAST_UPDATE_DATE).value ?: ""
            // blockingGet holds this worker thread until the reply arrives. A failed call throws
            // into the catch below.
            val response = JSONObject(LorralioWebApiClient.getLorralioService()
                .getChangeProductDetails(lastUpdateDate, SKIP_IDENTITY).blockingGet())
            val changes = response.getJSONArray("Changes")
            var statementCount = 0
            // All changes go in one transaction with the new date, so a failed sync leaves nothing half applied
            database.openDatabase.beginTransaction()
            try {
                for (i in 0 until changes.length()) {
                    val change = changes.getJSONObject(i)
                    // The count of products still to apply, this one included
                    GenericDTO.addDynamicParam(PRODUCT_UNDER_SYNC, (changes.length() - i).toString())
                    CommonMethod.log(TAG, "Applying changes of product ${change.getInt("ProductId")}")
                    // Blank pieces, such as the one after a trailing separator, are skipped and
                    // not counted.
                    change.getString("Queries").split(SyncConstant.querySeparator).filter { it.isNotBlank() }.forEach {
                        // Throwing skips setTransactionSuccessful, so endTransaction rolls back
                        // every statement already run, for all products, along with the stored
                        // date.
                        if (!database.ExecuteCompiledStatement(it)) {
                            throw IllegalStateException("Statement failed: $it")
                        }
                        statementCount++
                    }
                }
                CommonMethod.addDataToKeyValueStore(LAST_UPDATE_DATE, response.getString("LastUpdateDate"))
                database.openDatabase.setTransactionSuccessful()
            } finally {
                database.openDatabase.endTransaction()
            }
            GenericDTO.addDynamicParam(PRODUCT_UNDER_SYNC, "0")
            GenericDTO.addDynamicParam(IS_SYNC_COMPLETE, "true")
            // setPackage limits the broadcast to receivers in this app.
            applicationContext.sendBroadcast(Intent("com.example.Broadcast").setPackage(applicationContext.packageName))
            Result.success(Data.Builder()
                .putString("Success", "Applied $statementCount statements of ${changes.length()} products")
                .build())
        } catch (e: Exception) {
            CommonMethod.log(TAG, "Product change sync failed $e")
            // No sync runs any more, so products are not held back
            GenericDTO.addDynamicParam(PRODUCT_UNDER_SYNC, null)
            GenericDTO.addDynamicParam(IS_SYNC_COMPLETE, null)
            // WorkManager repeats work only for Result.retry(), so this run is not repeated.
            Result.failure(Data.Builder().putString("failure", "Product change sync failed $e").build())
        }
    }
}
