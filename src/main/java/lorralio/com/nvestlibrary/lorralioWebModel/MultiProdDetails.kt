/*
 * Holds one product's status, premiums, sum assured, survival benefit and terms in mutable fields.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
data class MultiProdDetails(
    var  status:String = "",
    var remarks:String = "",
    var  productId:Int = 0,
    var productType:String = "",
    var productName:String = "",
    var modalPremium:Double=0.0,
    var sumAssured:Double=0.0,
    var survivalBenefit:Double=0.0,
    var policyTerm:Int = 0,
    var premiumPaymentTerm:Int = 0,
    var productImage:String = "",
)
