/*
 * Holds a fund record for JSON through Jackson, which writes only FundId, FundName, RiskLevel and
 * Value and skips the other listed properties. fundValue is set after construction.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.FundType

/**
 * These names are Kotlin property names, not the capitalised key constants, so Jackson leaves
 * these fields out of the JSON it writes and ignores them in the JSON it reads.
 */
@JsonIgnoreProperties("companyId", "fundType", "fundUin", "fmcBaseCharge", "guaranteeCharge", "fundIdRiy", "shortText")
data class Fund(
        @get:JsonProperty(FUND_ID) val fundId: Int,
        val companyId: Int?,
        @get:JsonProperty(FUND_NAME) val fundName: String?,
        val fundType: FundType?,
        val fundUin: String?,
        val fmcBaseCharge: Double?,
        val guaranteeCharge: Double?,
        @get:JsonProperty(RISK_LEVEL) val riskLevel: String?,
        val fundIdRiy: String?,
        val shortText: String?) {

    /**
     * Because it is declared in the body, it starts at 0 and is left out of equals, hashCode,
     * toString and copy.
     */
    @get:JsonProperty("Value")
    var fundValue = 0

    /**
     * FUND_ID, FUND_NAME and RISK_LEVEL set the JSON names used above.
     */
    companion object {
        const val FUND_ID = "FundId"
        const val COMPANY_ID = "CompanyId"
        const val FUND_NAME = "FundName"
        const val FUND_TYPE = "FundType"
        const val FUND_UIN = "FundUIN"
        const val FMC_BASE_CHARGE = "FMCBaseCharge"
        const val GUARANTEE_CHARGE = "GuaranteeCharge"
        const val RISK_LEVEL = "RiskLevel"
        const val FUND_ID_RIY = "FundIdRIY"
        const val SHORT_TEXT = "ShortText"
    }
}
