package org.lorralio.extension

import android.database.Cursor
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import org.lorralio.extension.core.LorralioInternalApi

/**
 * Column lookup by name: the exact name first, then the same name in any letter case, as SQLite
 * itself treats column names. Throws IllegalArgumentException when the cursor has no such column.
 */
private fun Cursor.columnIndex(columnName: String): Int {
    val index = getColumnIndex(columnName)
    if (index >= 0) return index
    val caseless = columnNames.indexOfFirst { it.equals(columnName, ignoreCase = true) }
    require(caseless >= 0) { "No column $columnName in ${columnNames.joinToString()}" }
    return caseless
}

@LorralioInternalApi
fun Cursor.getInt(columnName: String): Int = getInt(columnIndex(columnName))

@LorralioInternalApi
fun Cursor.getString(columnName: String): String = getString(columnIndex(columnName)) ?: ""

@LorralioInternalApi
fun Cursor.getDouble(columnName: String): Double = getDouble(columnIndex(columnName))

/**
 * A stored 1 (or any non-zero number) is true; text is true when it reads "true" or a non-zero
 * number.
 */
@LorralioInternalApi
fun Cursor.getBoolean(columnIndex: Int): Boolean {
    if (isNull(columnIndex)) return false
    return if (getType(columnIndex) == Cursor.FIELD_TYPE_STRING) {
        val text = getString(columnIndex).trim()
        text.equals("true", ignoreCase = true) || (text.toDoubleOrNull() ?: 0.0) != 0.0
    } else getDouble(columnIndex) != 0.0
}

@LorralioInternalApi
fun Cursor.getBoolean(columnName: String): Boolean = getBoolean(columnIndex(columnName))

@LorralioInternalApi
fun Cursor.getIntOrNull(columnName: String): Int? =
    columnIndex(columnName).let { if (isNull(it)) null else getInt(it) }

@LorralioInternalApi
fun Cursor.getDoubleOrNull(columnName: String): Double? =
    columnIndex(columnName).let { if (isNull(it)) null else getDouble(it) }

@LorralioInternalApi
fun Cursor.getStringOrNull(columnName: String): String? =
    columnIndex(columnName).let { if (isNull(it)) null else getString(it) }

/**
 * Reads a comma separated list such as "1, 2,3"; blank entries are skipped and a null column gives
 * an empty list.
 */
@LorralioInternalApi
fun Cursor.getIntegerList(columnName: String): List<Int> =
    getStringOrNull(columnName)
        ?.split(',')
        ?.map { it.trim() }
        ?.filter { it.isNotEmpty() }
        ?.map { it.toDouble().toInt() }
        ?: emptyList()

/**
 * True when there is no cursor or it holds no rows.
 */
@OptIn(ExperimentalContracts::class)
@LorralioInternalApi
fun Cursor?.isNullOrEmpty(): Boolean {
    contract { returns(false) implies (this@isNullOrEmpty != null) }
    return this == null || count == 0
}
