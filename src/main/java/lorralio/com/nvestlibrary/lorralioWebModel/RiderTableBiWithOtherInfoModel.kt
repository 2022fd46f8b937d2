/*
 * Pairs a rider id with rows of string values, each row keeping insertion order.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

import java.util.LinkedHashMap

data class RiderTableBiWithOtherInfoModel(
    val riderId: Int,
    val riderBi: List<LinkedHashMap<String, String>>
)
