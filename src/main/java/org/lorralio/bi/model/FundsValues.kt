/*
 * Holds one fund's allocation, with the percent kept as an unparsed string.
 */
package org.lorralio.bi.model

data class FundsValues(
    val fundId: Int,
    val fundPercent: String
)
