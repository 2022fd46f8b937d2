/*
 * Holds a client profile and plan choices, with several product ids packed into one string.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class MultiProd(
    var age:Int=0, var gender:String="", var amount:Double= 0.0,var optionType: String = "",var goalId:Int=0,
    var productIds:String="", var mode:Int=0, var smoker:Int=0, var ptValue:Int=0,var pptValue:Int=0)
