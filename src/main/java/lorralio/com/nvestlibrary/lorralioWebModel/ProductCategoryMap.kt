package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * Maps a Product to its category type.
 * @property productCategoryMapId Integer ID of this object.
 * @property productId Integer ID of the Product in this Map.
 * @property optionId Integer ID of the Option in this Map.
 * @property typeId Integer ID of the Type in this Map.
 * @property taxGroup Integer representing the Tax Group in this Map.
 */
data class ProductCategoryMap(
    var productCategoryMapId: Int = 0,
    var productId: Int = 0,
    var optionId: Int? = null,
    var typeId: Int = 0,
    var taxGroup: Int = 0
) {
    /**
     * Each value is the exact key string, and its spelling need not follow the constant name. Edit
     * a value only together with whatever uses it. optionId alone defaults to null, not 0.
     */
    companion object {
        /**
         * Key identifying the Product Category Map ID.
         */
        const val PRODUCT_CATEGORY_MAP_ID: String = "ProductCategoryMapId"

        /**
         * Key identifying the Products.
         */
        const val PRODUCT_ID: String = "ProductId"

        /**
         * Key identifying the Options.
         */
        const val OPTION_ID: String = "OptionId"

        /**
         * Key identifying the Types.
         */
        const val TYPE_ID: String = "TypeId"

        /**
         * Key identifying the Tax Groups.
         */
        const val TAX_GROUP: String = "TaxGroup"
    }
}
