/*
 * Holds an agent id and two highest quotation ids, mapped by Jackson from the JSON fields named in
 * the annotations and rebuilt from the key-value store under the keys that
 * AgentRepository.saveAgentDetail writes.
 */
package lorralio.com.nvestlibrary.agent

import com.fasterxml.jackson.annotation.JsonProperty
import lorralio.com.nvestlibrary.commonMethod.CommonMethod

data class AgentDetail(
    @JsonProperty("MobileId")
    val agentId: String?,
    @JsonProperty("HighestCQID")
    val highestCombinedQuotationId: String?,
    @JsonProperty("HighestQID")
    val highestQuotationId: String?
) {

    companion object {
        /**
         * Reads all three keys from the store again on every call; nothing is cached.
         */
        fun get(): AgentDetail {
            return AgentDetail(
                agentId = CommonMethod.getDataFromKeyValueStore("@AGENTID").value,
                highestCombinedQuotationId = CommonMethod.getDataFromKeyValueStore("@HIGHEST_COMBINED_QUOTATION_ID").value,
                highestQuotationId = CommonMethod.getDataFromKeyValueStore("@HIGHEST_QUOTATION_ID").value
            )
        }

    }
}
