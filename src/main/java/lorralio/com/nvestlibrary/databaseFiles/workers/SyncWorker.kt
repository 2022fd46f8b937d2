package lorralio.com.nvestlibrary.databaseFiles.workers

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess

/**
 * Base of the workers that change a product's rows in the asset database.
 */
abstract class SyncWorker(appContext: Context, workerParams: WorkerParameters) :
    ListenableWorker(appContext, workerParams) {

    private val TAG = SyncWorker::class.java.simpleName

    /**
     * Logs how many rows of the table belong to the product.
     */
    fun logTableDataCount(tableName: String, productId: Int) {
        LorralioAssetDatabaseAccess.getSingletonInstance()
            .ExecuteQuery("select count(*) from $tableName where productid = ?", arrayOf(productId.toString()))?.run {
                CommonMethod.log(TAG, "$tableName has ${getInt(0)} rows for product $productId")
                close()
            }
    }
}
