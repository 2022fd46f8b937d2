package lorralio.com.nvestlibrary.commonMethod

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDbOpenHelper
import org.lorralio.extension.isNumber

/**
 * Helpers shared by the library.
 */
object CommonMethod {

    private val TAG = CommonMethod::class.java.simpleName

    /** A keyword of a formula: "@" followed by letters, digits and underscores, e.g. @PR_PT. */
    private val keywordRegex = Regex("@[A-Za-z0-9_]+")

    /** A value stored in the KeyValueStore table; value is null when the key is not stored. */
    data class KeyValueStoreEntry(val key: String, val value: String?)

    @JvmStatic
    fun log(tag: String?, message: Any?) {
        val text = when (message) {
            is Array<*> -> message.joinToString("\n")
            else -> message.toString()
        }
        Log.d(tag ?: TAG, text)
    }

    @JvmStatic
    fun isLibraryDebuggable(): Boolean = LorralioLibraryConfig.isDebuggable

    /** Reads key from the KeyValueStore table (columns Key, Value). */
    @JvmStatic
    fun getDataFromKeyValueStore(key: String): KeyValueStoreEntry {
        val database = LorralioAssetDatabaseAccess.getSingletonInstance().openDatabase
        val value = database.rawQuery("SELECT \"Value\" FROM KeyValueStore WHERE \"Key\" = ?", arrayOf(key)).use {
            if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
        }
        return KeyValueStoreEntry(key, value)
    }

    /** Stores value under key in the KeyValueStore table, replacing a value stored before. */
    @JvmStatic
    fun addDataToKeyValueStore(key: String, value: String?) {
        val database = LorralioAssetDatabaseAccess.getSingletonInstance().openDatabase
        database.beginTransaction()
        try {
            database.execSQL("DELETE FROM KeyValueStore WHERE \"Key\" = ?", arrayOf(key))
            database.execSQL("INSERT INTO KeyValueStore(\"Key\", \"Value\") VALUES (?, ?)", arrayOf(key, value))
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * True while the product sync runs (GenericDTO "@IS_SYNC_COMPLETE" is "false"): the sync
     * rewrites the product tables, so no product is used until it ends.
     */
    @JvmStatic
    fun isProductUnderSync(productId: Int): Boolean {
        val syncComplete = GenericDTO.getDynamicParamByKey(GenericDTO.IS_SYNC_COMPLETE)?.fieldValue ?: return false
        val underSync = !syncComplete.toBoolean()
        if (underSync) log(TAG, "Product $productId asked for while the product sync runs")
        return underSync
    }

    /**
     * The time now plus days, as digits yyyyMMddHHmmss: a number, so it stands in SQL both bare and
     * quoted, and its text order is its time order.
     */
    @JvmStatic
    fun getCurrentTimeStamp(tag: String?, days: Int): String {
        val calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(calendar.time)
        log(tag, "Time stamp $timeStamp")
        return timeStamp
    }

    /**
     * The product tables that DeleteProductWorker empties for a product: every table with a
     * ProductId column, except PremiumRates (deleted after the others) and the tables of the
     * app's own rows.
     */
    @JvmStatic
    fun getDeleteProductList(): List<String> {
        val database = LorralioAssetDatabaseAccess.getSingletonInstance().openDatabase
        val excluded = (LorralioAssetDbOpenHelper.firstTimeResetTableList + "PremiumRates").map { it.lowercase(Locale.ROOT) }
        val tables = database.rawQuery(
            "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'android_%'",
            null
        ).use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList() }
        return tables.filter { it.lowercase(Locale.ROOT) !in excluded }.filter { table ->
            database.rawQuery("PRAGMA table_info(\"${table.replace("\"", "\"\"")}\")", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getString(1) else null }
                    .any { it.equals("ProductId", ignoreCase = true) }
            }
        }
    }

    /** Whole years from first to last, as an age is counted. */
    @JvmStatic
    fun getDiffYears(first: Date, last: Date): Int {
        val firstCalendar = Calendar.getInstance().apply { time = first }
        val lastCalendar = Calendar.getInstance().apply { time = last }
        var diff = lastCalendar.get(Calendar.YEAR) - firstCalendar.get(Calendar.YEAR)
        if (firstCalendar.get(Calendar.MONTH) > lastCalendar.get(Calendar.MONTH) ||
            (firstCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH) && firstCalendar.get(Calendar.DAY_OF_MONTH) > lastCalendar.get(Calendar.DAY_OF_MONTH))
        ) {
            diff--
        }
        return diff
    }

    /** The distinct keywords (@NAME) used in formula, in their order of first use. */
    @JvmStatic
    fun getInputKeywords(formula: String): List<String> =
        keywordRegex.findAll(formula).map { it.value }.distinct().toList()

    @JvmStatic
    fun isStringANumber(value: String?): Boolean = value.isNumber()

    /**
     * Puts the value of each keyword of sql found in params (keys matched in any letter case) in its
     * place; keywords without a value stay. With quoteText, a value that is not a number goes in as
     * a quoted SQL text.
     */
    @JvmStatic
    fun ReplaceParams(sql: String?, params: Map<String, String>, quoteText: Boolean): String {
        if (sql == null) return ""
        val values = params.mapKeys { it.key.uppercase(Locale.ROOT) }
        return keywordRegex.replace(sql) { match ->
            val value = values[match.value.uppercase(Locale.ROOT)] ?: return@replace match.value
            if (quoteText && !value.isNumber()) "'${value.replace("'", "''")}'" else value
        }
    }
}
