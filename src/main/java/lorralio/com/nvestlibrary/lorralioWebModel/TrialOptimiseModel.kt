/*
 * Mutable holder of three integer counts, each defaulting to zero, and a LinkedHashMap of
 * StringKeyValuePair entries that keeps insertion order.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

import java.util.LinkedHashMap

import lorralio.com.nvestlibrary.models.StringKeyValuePair

data class TrialOptimiseModel(
    var noOfTimes: Int = 0,
    var rows: Int = 0,
    var dynamicFormulaCount : Int = 0,
    var dynamicFormulaList: LinkedHashMap<Int, StringKeyValuePair> = LinkedHashMap()
)
