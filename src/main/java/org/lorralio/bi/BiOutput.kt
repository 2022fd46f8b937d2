package org.lorralio.bi

/**
 * Each table maps a row number to column-name/value pairs.
 */
sealed class BiOutput {
    data class TraditionalBi(val biData: Map<Int, Map<String, String>>)  : BiOutput()

    data class UlipBi(val biData: List<Map<Int, Map<String, String>>>) : BiOutput()

}
