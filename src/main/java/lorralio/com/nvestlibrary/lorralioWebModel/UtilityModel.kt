/*
 * Mutable pair of an id and a utility string, defaulting to zero and empty.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class UtilityModel(var id:Int = 0,var utility:String = "")
