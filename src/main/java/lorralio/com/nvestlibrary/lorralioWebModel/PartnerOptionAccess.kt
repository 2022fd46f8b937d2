package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * Option field and its values accessible to a partner for a product
 */

data class PartnerOptionAccess(
    var id: Int = 0,
    var partnerId: Int = 0,
    var productId: Int = 0,
    var field: String? = null,
    var values: String? = null
)
