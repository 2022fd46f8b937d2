package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * Contains information on Modes for a Product.
 * @property productId  Integer ID of this Product.
 * @property modeId     Integer ID of the Mode of this Product.
 * @property multiplier Real number depicting the Mode Multiplier of this Product.
 */
data class ProductMode(
        var productId: Int? = -1,
        var modeId: Int? = -1,
        var multiplier: Double? = -1.0)
