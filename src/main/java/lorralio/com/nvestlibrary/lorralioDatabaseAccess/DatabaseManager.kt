package lorralio.com.nvestlibrary.lorralioDatabaseAccess

import android.content.Context
import android.os.StatFs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import org.lorralio.db.DatabaseListener

/**
 * Handle database initialization
 *
 * 1) Checks the available memory size for copy database from assets folder
 * 2) Copy prebuilt sqlite database from assets folder
 * 3) Open database for further access
 * 4) Close database on exit
 */
class DatabaseManager(private val context: Context){

    private lateinit var database: LorralioAssetDatabaseAccess

    private val disposable = CompositeDisposable()

    var databaseListener: DatabaseListener? = null

    // Polls every 2 seconds until the database copied from the asset folder exists
    private val databaseCopyObservable: Observable<Boolean> = Observable.interval(0, 2, TimeUnit.SECONDS).map {
        // The copy runs outside this class after createDatabase, so the file appearing is the only
        // completion signal. Opening and the delete query run on the io thread in the tick that
        // first sees the file.
        if(dbFile.exists()){
            database.open()
            database.runDeleteQuery()
            true
        }else{
            false
        }
    }

    // observer for database copy
    private val databaseCopyObserver = object: DisposableObserver<Boolean>(){
        override fun onNext(t: Boolean) {
            if(t){
                databaseListener?.onDatabaseOpened()
                // Disposing the whole composite stops the interval, so polling ends after the
                // first true.
                disposable.dispose()
            }
        }

        override fun onError(e: Throwable) {
            databaseListener?.onDatabaseOpenFailed(e as Exception)
        }

        override fun onComplete() {
            CommonMethod.log(TAG, "Database copy completed")
        }
    }

    fun openDatabase(){
        if(hasEnoughFreeSpace(context)) {
            // This must be assigned before the poll starts, because the map block uses this
            // lateinit field.
            database = LorralioAssetDatabaseAccess.getInstance(context)

            // Database files left by earlier versions
            val oldDatabaseList = mutableListOf<String>().apply {
                add("bharti_axa")
                for(i in 1 .. 55){
                    add("bharti_axa_$i")
                }
                for(i in 1 .. 140)
                    add("bharti_axa_$i")
            }

            database.deletePreviousDatabase(oldDatabaseList)

            // Opening waits for the poll here because the file does not exist until the asset copy
            // finishes.
            if (!dbFile.exists()) {
                database.createDatabase()
                disposable.add(databaseCopyObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(databaseCopyObserver))
            } else {
                database.open()
                // Database already exist open successful
                databaseListener?.onDatabaseOpened()
            }
        }else{
            // If available as less than 200 MB no enough space to copy database
            databaseListener?.onDatabaseOpenFailed(Exception("There is no free space available in your device. Try deleting some Pictures/Video to free some space."))
        }
    }


    fun closeDatabase(){
        // Stops a copy poll still running, so it cannot reopen the database after close.
        disposable.dispose()
        // This uses getInstance rather than the field, so closing works even if openDatabase never
        // assigned it.
        LorralioAssetDatabaseAccess.getInstance(context).close()
    }

    /**
     * This name must match DATABASE_NAME in LorralioAssetDbOpenHelper, or the poll never sees the
     * copied file.
     */
    private val dbFile: File
        get() = context.getDatabasePath("bharti_axa_141.db")

    /**
     * Checks the free space of internal storage
     * @param context Application or Activity context
     * @return True if there is enough available size else false
     */
    private fun hasEnoughFreeSpace(context: Context): Boolean {
        // The database is copied into internal storage (getDatabasePath), so that volume is checked.
        val stat = StatFs(context.filesDir.path)
        // Block size times free blocks gives bytes, and dividing by 1048576 gives MB. For example,
        // 4096-byte blocks times 51200 free blocks is exactly 200 MB, which fails the strict
        // check.
        val availableSize = stat.blockSizeLong * stat.availableBlocksLong / 1048576

        CommonMethod.log(TAG, "Available MB : $availableSize")

        //To check MB > 200 MB
        return availableSize > 200
    }

    companion object {

        private val TAG = DatabaseManager::class.java.simpleName

    }

}
