package lorralio.com.nvestlibrary.lorralioDatabaseAccess

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import lorralio.com.nvestlibrary.commonMethod.CommonMethod

/**
 * The one access to the asset database of the process. getInstance(context) makes it, the others
 * use getSingletonInstance(); open() must have run before any statement.
 */
class LorralioAssetDatabaseAccess private constructor(context: Context) {

    /** The application context the database was made with. */
    val context: Context = context.applicationContext

    private val openHelper = LorralioAssetDbOpenHelper(this.context)

    @Volatile
    private var database: SQLiteDatabase? = null

    /** The open database; throws IllegalStateException when it is not open. */
    internal val openDatabase: SQLiteDatabase
        get() = database?.takeIf { it.isOpen } ?: error("Database is not open")

    /**
     * Copies the database from the assets when it is not there yet (SQLiteAssetHelper does the
     * copy on first opening) and leaves it closed.
     */
    fun createDatabase() {
        synchronized(this) {
            openHelper.readableDatabase
            openHelper.close()
        }
    }

    fun open() {
        synchronized(this) {
            if (database?.isOpen != true) database = openHelper.writableDatabase
        }
    }

    fun close() {
        synchronized(this) {
            openHelper.close()
            database = null
        }
    }

    /** Deletes the database files of earlier versions named in names. */
    fun deletePreviousDatabase(names: List<String>) {
        names.forEach { name ->
            context.getDatabasePath(if (name.endsWith(".db")) name else "$name.db")
                .takeIf { it.exists() }
                ?.let {
                    SQLiteDatabase.deleteDatabase(it)
                    CommonMethod.log(TAG, "Deleted old database ${it.name}")
                }
        }
    }

    /** Empties the tables that hold the rows of the app, not product data, after a fresh copy. */
    fun runDeleteQuery() {
        LorralioAssetDbOpenHelper.firstTimeResetTableList.forEach { table ->
            ExecuteCompiledStatement("DELETE FROM $table")
        }
    }

    /**
     * Runs sql. A query gives its cursor on the first row, or null when it has no rows or fails.
     * An INSERT, UPDATE or DELETE is executed and gives a one-row cursor holding the count of rows
     * it changed (column "changes"), or null when it fails. selectionArgs bind the ? of sql.
     */
    @JvmOverloads
    fun ExecuteQuery(sql: String, selectionArgs: Array<String>? = null): Cursor? {
        return try {
            when (DatabaseUtils.getSqlStatementType(sql)) {
                DatabaseUtils.STATEMENT_UPDATE -> {
                    val changes = openDatabase.compileStatement(sql).use {
                        selectionArgs?.let(it::bindAllArgsAsStrings)
                        it.executeUpdateDelete()
                    }
                    MatrixCursor(arrayOf("changes")).apply {
                        addRow(arrayOf<Any>(changes))
                        moveToFirst()
                    }
                }
                else -> {
                    val cursor = openDatabase.rawQuery(sql, selectionArgs)
                    if (cursor.moveToFirst()) cursor else {
                        cursor.close()
                        null
                    }
                }
            }
        } catch (e: Exception) {
            CommonMethod.log(TAG, "Query failed: $sql $e")
            null
        }
    }

    /** Same as ExecuteQuery, for the queries of the BI calculation. */
    fun ExecuteBiQuery(sql: String): Cursor? = ExecuteQuery(sql)

    /** Executes a statement that gives no rows; false when it fails. */
    fun ExecuteCompiledStatement(sql: String): Boolean {
        return try {
            openDatabase.compileStatement(sql).use { it.execute() }
            true
        } catch (e: Exception) {
            CommonMethod.log(TAG, "Statement failed: $sql $e")
            false
        }
    }

    /** Executes an INSERT of a quotation row; true when a row was inserted. */
    fun ExecuteQuotationStatement(sql: String): Boolean {
        return try {
            openDatabase.compileStatement(sql).use { it.executeInsert() } != -1L
        } catch (e: Exception) {
            CommonMethod.log(TAG, "Quotation insert failed: $sql $e")
            false
        }
    }

    companion object {

        private val TAG = LorralioAssetDatabaseAccess::class.java.simpleName

        @Volatile
        private var instance: LorralioAssetDatabaseAccess? = null

        @JvmStatic
        fun getInstance(context: Context): LorralioAssetDatabaseAccess =
            instance ?: synchronized(this) {
                instance ?: LorralioAssetDatabaseAccess(context).also { instance = it }
            }

        /** Throws IllegalStateException before getInstance(context) has run. */
        @JvmStatic
        fun getSingletonInstance(): LorralioAssetDatabaseAccess =
            instance ?: error("LorralioAssetDatabaseAccess.getInstance(context) has not been called")

        @JvmStatic
        fun checkIfDbIsOpen(): Boolean = instance?.database?.isOpen == true
    }
}
