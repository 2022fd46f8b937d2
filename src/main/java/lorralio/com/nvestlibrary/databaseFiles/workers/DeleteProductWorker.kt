/*
 * Runs as a WorkManager worker that deletes the rows of one product id from each table in
 * CommonMethod.getDeleteProductList(), then from TestCases and, in a second step, from
 * PremiumRates. startWork reads the table list and the id, then returns a SettableFuture at once,
 * before any delete runs. deleteTables runs its statements on an io thread. Its completion is
 * observed on the main thread and chains deletePremiumRateTable, whose completion sets success. A
 * missing id, or an error in either step, sets failure through sendFailureMessage.
 */
package lorralio.com.nvestlibrary.databaseFiles.workers

import android.content.Context

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture

import com.google.common.util.concurrent.ListenableFuture

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess

class DeleteProductWorker(appContext: Context, workerParams: WorkerParameters):
    SyncWorker(appContext, workerParams), WorkerMessageInterface{

    /**
     * Set in startWork and read by both Completable actions; it holds -1 when the input lacks
     * PRODUCT_ID.
     */
    private var productId: Int = 0
    private val TAG = DeleteProductWorker::class.java.simpleName
    /**
     * WorkManager waits on this future until sendSuccessMessage or sendFailureMessage sets it.
     */
    private var mFuture = SettableFuture.create<ListenableWorker.Result>()

    /**
     * Each entry is used directly as a table name in the DELETE statements.
     */
    private val deleteProductList = ArrayList<String>()

    companion object{
        const val PRODUCT_ID = "PRODUCT_ID"
    }

    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        deleteProductList.addAll(CommonMethod.getDeleteProductList())
        // An input without PRODUCT_ID yields the -1 default, which reports failure and runs no
        // SQL.
        productId = inputData.getInt(PRODUCT_ID,-1)

        if(productId == -1){
            CommonMethod.log(TAG,"Product Id is not passed")
            sendFailureMessage("Product Id is not passed")
        }else{
            deleteTables()
        }
        // Returned before any delete finishes, because the work completes asynchronously through
        // mFuture.
        return mFuture
    }

    /**
     * Method to delete entries of all tables for particular product
     * PremiumRates entries are deleted afterwards in deletePremiumRateTable
     * Used Completable Async method to delete entries from table
     */
    fun deleteTables(){
        CommonMethod.log(TAG,"Delete table list size ${deleteProductList.size}")
        // subscribeOn(Schedulers.io()) runs this block once, off the main thread, when subscribe
        // is called.
        Completable.fromAction {
            deleteProductList.forEach {
                CommonMethod.log(TAG,"$productId -> Deleting data from $it")
                // The table name and id are interpolated: table X and id 42 give "Delete from  X
                // where productid = 42".
                val deleteQuery = "Delete from  $it where productid = $productId"
                // An exception from any statement stops the remaining deletes and goes to onError.
                LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteCompiledStatement(deleteQuery)
            }

            // Row counts are logged only in debuggable builds, after all the deletes have run.
            if(CommonMethod.isLibraryDebuggable()){
                deleteProductList.forEach {
                    logTableDataCount(it,productId)
                }
            }

            // TestCases is matched on Pr_Id, not productid.
            val deleteQuery = "delete from TestCases where Pr_Id = $productId"
            LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteCompiledStatement(deleteQuery)
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    CommonMethod.log(TAG,"Inside on subscribe ")
                }

                // Reached only when every earlier delete succeeded, so PremiumRates is untouched
                // after a failure.
                override fun onComplete() {
                    CommonMethod.log(TAG,"Delete table complete")
                    deletePremiumRateTable()
                }
                // Ends the work as failed, and deletePremiumRateTable is not called.
                override fun onError(e: Throwable) {
                    sendFailureMessage("Error occurred in delete tables $e for product id $productId")
                }
            })
    }

    /**
     * method to delete PremiumRates table data in separate thread
     */
    fun deletePremiumRateTable(){
        Completable.fromAction {
            val deleteQuery = "Delete from  PremiumRates where productid = $productId"
            LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteCompiledStatement(deleteQuery)
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CompletableObserver{
                override fun onSubscribe(d: Disposable) {
                    CommonMethod.log(TAG,"Inside on subscribe ")
                }

                override fun onComplete() {
                    CommonMethod.log(TAG,"Delete Premium rates table complete")
                    // The only place that reports success, after both steps have completed.
                    sendSuccessMessage("Completed deleting all entires for product $productId")
                }

                override fun onError(e: Throwable) {
                    sendFailureMessage("Error occurred in delete premium rate table $e for product id $productId")
                }

            })
    }

    /**
     * Method to send success message
     */
    override fun sendSuccessMessage(message: String) {
        // The result key is "Success", while failures use "failure", so readers must match each
        // key exactly.
        val data = Data.Builder()
            .putString("Success",message)
            .build()
        mFuture.set(ListenableWorker.Result.success(data))
    }

    /**
     * Method to send failure message
     */
    override fun sendFailureMessage(message: String) {
        val data = Data.Builder()
            .putString("failure",message)
            .build()
        // The message goes into the failure Result's output data for whoever observes the work.
        mFuture.set(ListenableWorker.Result.failure(data))
    }


}
