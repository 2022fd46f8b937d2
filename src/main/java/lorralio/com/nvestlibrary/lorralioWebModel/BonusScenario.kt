/*
 * Mutable holder tying a product id to a named bonus value.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class BonusScenario(
    var productId: Int = -1,
    var bonusScenarioId: Int = -1,
    var bonusName: String = "",
    var bonusValue: Double = -1.0
) {
    /**
     * String constants, one per field; this class never reads them.
     */
    companion object {
        const val BONUS_NAME = "BonusName"
        const val BONUS_SCENARIO_ID = "BonusScrId"
        const val BONUS_VALUE = "BonusValue"
        const val PRODUCT_ID = "ProductId"
    }
}
