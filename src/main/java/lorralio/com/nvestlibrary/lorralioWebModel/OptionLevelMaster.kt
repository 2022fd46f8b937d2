/*
 * Links a product id to an option level id and optional name.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class OptionLevelMaster(
    var productId:Int=0,
    var optionLevelId:Int=0,
    var optionLevelName:String?=null
){

}
