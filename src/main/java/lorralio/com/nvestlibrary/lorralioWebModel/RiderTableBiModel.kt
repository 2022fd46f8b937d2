/*
 * Immutable: ties a riderId to rows, each an insertion-ordered string-to-string map.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class RiderTableBiModel(val riderId : Int,
                             val riderBi: List<LinkedHashMap<String,String>>)
