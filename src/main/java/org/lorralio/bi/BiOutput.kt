/*
 * Holds a BI result as either one table or a list of tables.
 */
@file:JvmName("BiOutputKt")

package org.lorralio.bi

sealed class BiOutput {
    data class TraditionalBi(val biData: Map<Int, Map<String, String>>)  : BiOutput()

    data class UlipBi(val biData: List<Map<Int, Map<String, String>>>) : BiOutput()

}

/**
 * Flattens to keys "0" and "1". Example: TraditionalBi of {1: rowA, 2: rowB} gives "0" = [rowA,
 * rowB] and "1" = []. A single-element UlipBi fills both keys, and an empty one throws from
 * first().
 */
fun BiOutput?.toBiTable(): Map<String, List<Map<String, String>>> = when (this) {
    is BiOutput.TraditionalBi ->
        mapOf(
            "0" to biData.values.toList(),
            "1" to emptyList()
        )
    is BiOutput.UlipBi -> mapOf(
        "0" to biData.first().values.toList(),
        "1" to biData.last().values.toList()
    )
    else -> mapOf(
        "0" to emptyList(),
        "1" to emptyList()
    )
}
