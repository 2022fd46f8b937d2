/*
 * Holds a product's validation inputs and computed premium values together with the errors found,
 * and converts them into a ValidationIpResponse. Validity is derived from the error map alone.
 * Conversion recurses through wopProducts so that nested entries are converted the same way.
 */
@file:JvmName("ValidationIPKt")

package lorralio.com.nvestlibrary.lorralioWebModel

import lorralio.com.nvestlibrary.models.StringKeyValuePair
import lorralio.com.nvestlibrary.models.ValidationIpResponse

data class ValidationIP (

    var productId: Int = 0,

    var platform: Int = 0,


    var productName: String = "",


    val errorMessages: MutableMap<String, String> = mutableMapOf(),

    var ageMasterId: Int = 0,


    var annualPremium: Double = 0.0,

    var modalPremium: Double = 0.0,


    var loadAnnualPremium: Double = 0.0,


    var tax: Double = 0.0,

    var taxYear2: Double = 0.0,


    var sumAssured: Double = 0.0,

     var samf: Double = 0.0,


    var monthlyIncome: Double = 0.0,


    var modeFrequency: Int = 0,

    var modeDiscount: Double = 0.0,


    var nsapPremModal: Double = 0.0,

    var pt: Int = 0,

    var ppt: Int = 0,

    var planCode: String = "",

    var rlsCode: String = "",

    var wopProducts: MutableList<ValidationIP> = mutableListOf(),

    val validationParams: MutableMap<String, String> = mutableMapOf()

) {
    /**
     * Declared in the class body, so it is left out of the data class's equals, hashCode, copy and
     * toString.
     */
    var generalError: String = ""
    /**
     * Counts map entries, so a second error under the same key replaces the first and does not add
     * to the count.
     */
    val failedCount: Int
        get() = errorMessages.count()

    val isValid: Boolean
        get() = errorMessages.isEmpty()

    val isNotValid: Boolean
        get() = !this.isValid
}

fun ValidationIP.toValidationIpResponse(): ValidationIpResponse {
    // Arguments are passed by position, so their order must match the ValidationIpResponse
    // constructor.
    return ValidationIpResponse(ageMasterId, annualPremium, errorMessages.map{StringKeyValuePair(it.key,it.value)}, generalError, loadAnnualPremium, modalPremium,
        modeDiscount, modeFrequency, monthlyIncome, pt, ppt, platform, productId, productName, sumAssured, samf, tax, taxYear2, planCode, rlsCode, wopProducts.map { it.toValidationIpResponse() })

}
