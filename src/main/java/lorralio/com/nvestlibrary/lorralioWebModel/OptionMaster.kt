/*
 * Describes a product option with its level, parent text and input field type.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class OptionMaster(
    var productId:Int =0,
    var optionId:Int =0,
    var optionLevelId:Int =0,
    var optionName:String?=null,
    var optionParent:String?=null,
    var inputFieldName:String?=null,
    var inputFieldType: FieldType?=null,
    var isDefault :Int?=0,
) {
    /**
     * As a body property, copy, equals and toString ignore it; each instance starts empty.
     */
    val parentOptions:MutableList<Int> = mutableListOf()

}
