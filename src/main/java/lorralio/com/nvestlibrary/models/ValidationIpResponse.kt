/*
 * Holds the outcome of validating a premium input as a Jackson-mapped value. Each getter is
 * written under the key given in its @get:JsonProperty, and the computed FailedCount is emitted
 * alongside them. Nested WOPProducts entries reuse this same type, so each can carry its own
 * errors and count.
 */
package lorralio.com.nvestlibrary.models

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * generalError is non-null, so absence means empty. For example, two errors and a non-empty
 * generalError give FailedCount 3, while an empty generalError gives 2. Errors inside wopProducts
 * are not added in.
 */
data class ValidationIpResponse(
    @get:JsonProperty("AgeMasterId")
    val ageMasterId: Int,
    @get:JsonProperty("AnnualPremium")
    val annualPremium: Double,
    @get:JsonProperty("ErrorMessage")
    val errors: List<StringKeyValuePair>,
    @get:JsonProperty("GeneralError")
    val generalError: String,
    @get:JsonProperty("LoadAnnPrems")
    val loadAnnualPremium: Double,
    @get:JsonProperty("ModalPremium")
    val modalPremium: Double,
    @get:JsonProperty("ModeDisc")
    val modeDiscount: Double,
    @get:JsonProperty("ModeFreq")
    val modeFrequency: Int,
    @get:JsonProperty("MonthlyIncome")
    val monthlyIncome: Double,
    @get:JsonProperty("PT")
    val policyTerm: Int,
    @get:JsonProperty("PPT")
    val premiumPaymentTerm: Int,
    @get:JsonProperty("Platform")
    val platform: Int,
    @get:JsonProperty("ProductId")
    val productId: Int,
    @get:JsonProperty("ProductName")
    val productName: String,
    @get:JsonProperty("SA")
    val sumAssured: Double,
    @get:JsonProperty("SAMF")
    val sumAssuredMultipleFactor: Double,
    @get:JsonProperty("Tax")
    val tax: Double,
    @get:JsonProperty("Tax_2")
    val taxYear2: Double,
    @get:JsonProperty("PlanCode")
    val planCode: String,
    @get:JsonProperty("RLSCode")
    val rlsCode: String,
    @get:JsonProperty("WOPProducts")
    val wopProducts: List<ValidationIpResponse>
) {
    // One per listed error, plus one if a general error is present
    @JsonProperty("FailedCount")
    fun getFailedCount() = errors.size + if (generalError.isNotEmpty()) 1 else 0
}
