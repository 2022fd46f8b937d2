/*
 * Holds one strategy of a product, with a nullable parent strategy id, plus capitalised key names
 * for its fields.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class FundStrategy(val productId: Int,
                        val strategyId: Int,
                        val strategyName: String,
                        val parentId: Int?,
                        val isInput: Boolean) {

    companion object {
        const val PRODUCT_ID = "ProductId"
        const val STRATEGY_ID = "StrategyId"
        const val STRATEGY_NAME = "StrategyName"
        const val PARENT_ID = "ParentId"
        const val IS_INPUT = "IsInput"
    }
}
