/*
 * Pairs an occupation id with its name, defaulting to zero and empty.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class OccupationModel(
    val occupationId:Int = 0,
    val occupationName:String = ""
)
