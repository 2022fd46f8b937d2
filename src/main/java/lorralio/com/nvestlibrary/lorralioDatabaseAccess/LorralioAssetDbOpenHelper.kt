package lorralio.com.nvestlibrary.lorralioDatabaseAccess

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper
import lorralio.com.nvestlibrary.commonMethod.CommonMethod

/**
 * Copy the prebuilt sqlite database from asset folder instead of creating it
 */
class LorralioAssetDbOpenHelper(context: Context) : SQLiteAssetHelper(context, DATABASE_NAME, null, DATABASE_VERSION){

    init{
        CommonMethod.log(TAG, "Lorralio asset db open helper  constructor database version " + DATABASE_VERSION)
        // A forced upgrade to this version replaces any older installed file with a fresh asset
        // copy instead of running upgrade scripts. Rows stored in the old file are lost.
        setForcedUpgrade(DATABASE_VERSION)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The asset library's handling runs first, and the logging comes after it.
        super.onUpgrade(db, oldVersion, newVersion)
        CommonMethod.log(TAG, "On upgrade is called old version$oldVersion")
        CommonMethod.log(TAG, "On upgrade is called new version$newVersion")
    }

    companion object {

        private val TAG = LorralioAssetDbOpenHelper::class.java.simpleName

        /**
         * Version should be incremented when there is any change in asset sqlite database
         * To replace the existing one
         */
        private const val DATABASE_VERSION = 141
        /**
         * This must change together with DATABASE_VERSION and the file name in DatabaseManager.
         */
        private const val DATABASE_NAME = "bharti_axa_141.db"

        internal val firstTimeResetTableList = listOf("TempBi", "TempBiUlip", "KeyValueStore", "Quotation", "ParentQuotation", "Journey_Details", "Journey_InputOutput", "Journey_TimeScale")

    }
}
