/*
 * Holds one named default input, pName with its text pValue, for a product, option, pt and ppt.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class ProdNeedDefaultInputsModel (
    var Id: Int = 0,
    var productId: Int = 0,
    var optionId: Int = 0,
    var pt: Int = 0,
    var ppt: Int = 0,
    var pName: String = "",
    var pValue: String = ""

)
