/*
 * Checks and completes the fund-strategy and fund-allocation inputs of a ULIP product, and writes
 * the results back into the caller's input map. First it resolves the strategy from the product's
 * strategies, filling in the id when only one exists. Then it either sums the percentages the user
 * supplied per fund, or copies rule-defined allocations into the inputs. Errors collect in
 * insertion order and are returned. Any return still leaves earlier input changes in place.
 */
package lorralio.com.nvestlibrary.validateinformation

import java.io.IOException
import lorralio.com.nvestlibrary.databaseFiles.provider.DataProvider
import lorralio.com.nvestlibrary.getFundStrategyId
import lorralio.com.nvestlibrary.models.Product
import org.lorralio.bi.modifier.putError

/**
 * Both the data source and the product are fixed at construction, so one instance validates inputs
 * for a single product.
 */
class FundValidator(private val dataProvider: DataProvider, private val product: Product) :
    Validatable {

    /**
     * The map is mutable because the method adds keys to it, such as a defaulted strategy id, the
     * display name and per-fund percentages.
     */
    @Throws(IOException::class)
    override fun validate(inputs: MutableMap<String, String>): Map<String, String> {
        val errors = linkedMapOf<String, String>()

        // For non-ULIP products nothing is checked or written, and the empty map is returned.
        if (product.isUlip) {
            val fundStrategies = dataProvider.getFundStrategies(product.productId)
            //Fund Strategy validation
            if (fundStrategies.size != 1 && inputs.getFundStrategyId() == null) {
                errors.putError("Fund Strategy id @FUNDSTRATEGYID not passed")
            }

            //If single fund strategy, populate strategy
            if (fundStrategies.size == 1) {
                val singleFundStrategy = fundStrategies.first()
                // An id supplied by the caller is kept even when it differs from the only
                // strategy. In that case the lookup below reports it as invalid.
                if (inputs.getFundStrategyId() == null) {
                    inputs["@FUNDSTRATEGYID"] = singleFundStrategy.strategyId.toString()
                }
            }

            //Resolve selected strategy and store its display name
            val fundStrategyId = inputs.getFundStrategyId()
            // Without a matching strategy the errors so far are returned, and an id matching none
            // adds its own.
            val selectedFundStrategy = fundStrategies.firstOrNull {
                fundStrategyId != null && it.strategyId == fundStrategyId
            } ?: return errors.apply { fundStrategyId?.let { putError("Invalid Fund Strategy id $it") } }
            // The key becomes "@DISPLAY_FUNDSTRATEGYID" and holds the strategy name rather than
            // its id.
            inputs["@FUNDSTRATEGYID".replace("@", "@DISPLAY_")] = selectedFundStrategy.strategyName

            //Fund Validation
            val productFundMapping = dataProvider.getFundMappings(product.productId)
            val allowedFundIds = productFundMapping.map { it.fundId }

            // Only funds mapped to this product are considered. Inputs for other fund ids are
            // ignored in the sum.
            val allowedFunds =
                dataProvider.getFunds().filter { allowedFundIds.contains(it.fundId) }
            if (selectedFundStrategy.isInput) {
                var totalFundAllocation = 0
                allowedFunds.forEach {
                    // Text that is not a whole number, like "50.5", is reported and counts as 0. For
                    // example, 60 and 40 pass, while 60 alone totals 60 and fails.
                    val percentAllocation = inputs["@FUNDID_${it.fundId}"]?.let { value ->
                        value.toIntOrNull()
                            ?: run { errors.putError("Invalid value received for @FUNDID_${it.fundId}"); 0 }
                    }
                    // A missing fund input counts as 0 and is written back as "0". An invalid
                    // value was already reported and is left unchanged in the map.
                    totalFundAllocation += (percentAllocation ?: 0)
                    if (percentAllocation == null) {
                        inputs["@FUNDID_${it.fundId}"] = "0"
                    }
                }

                // The total must equal exactly 100. For example, 50 plus 30 gives 80, and 70 plus
                // 40 gives 110; both are reported.
                if (totalFundAllocation != 100) {
                    errors.putError("Total fund must be 100%")
                }
            } else {
                // The non-null assertion holds here, because a strategy is only found when
                // fundStrategyId is not null.
                val fundRuleId = dataProvider.getFundRuleMapping(fundStrategyId!!)
                val eligibleFunds = dataProvider.getFundAllocationRuleMapping(fundRuleId)
                // When no allocation rule is found, nothing is written. Otherwise each rule entry
                // overwrites any caller value for that @FUNDID_ key.
                eligibleFunds?.forEach {
                    inputs["@FUNDID_${it.key}"] = it.value
                }
            }


        }
        return errors

    }

}
