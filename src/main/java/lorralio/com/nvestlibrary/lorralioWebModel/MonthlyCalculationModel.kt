/*
 * Groups string parameters, keyword tables nested under two integer keys, and rates per integer
 * key; the linked maps keep insertion order.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

import lorralio.com.nvestlibrary.models.StringKeyValuePair

data class MonthlyCalculationModel(
        var params : Map<String,String> = mutableMapOf(),
        var dtDataWithKeywords : LinkedHashMap<Int,LinkedHashMap<Int,HashMap<String,String>>> = linkedMapOf(),
        var interestRatesList : LinkedHashMap<Int,Double> = linkedMapOf()
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var dynamicformulalist : LinkedHashMap<Int,StringKeyValuePair> = linkedMapOf()
}
