@file:JvmName("ValidationIPKt")

package lorralio.com.nvestlibrary.lorralioWebModel

import lorralio.com.nvestlibrary.models.StringKeyValuePair
import lorralio.com.nvestlibrary.models.ValidationIpResponse

fun ValidationIP.toValidationIpResponse(): ValidationIpResponse {
    // Arguments are positional, so their order must match the ValidationIpResponse constructor;
    // wopProducts convert recursively through this same function.
    return ValidationIpResponse(ageMasterId, annualPremium, errorMessages.map{StringKeyValuePair(it.key,it.value)}, generalError, loadAnnualPremium, modalPremium,
        modeDiscount, modeFrequency, monthlyIncome, pt, ppt, platform, productId, productName, sumAssured, samf, tax, taxYear2, planCode, rlsCode, wopProducts.map { it.toValidationIpResponse() })

}
