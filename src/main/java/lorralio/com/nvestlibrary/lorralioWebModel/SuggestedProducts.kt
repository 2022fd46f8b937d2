/*
 * Holds one suggested product's plan ids, description and amounts as mutable nullable fields,
 * where numeric fields default to -1 and strings to null.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class SuggestedProducts(var id:Int? = -1,
                             var productPlanId: String? = null,
                             var subProductPlanId: String? = null,
                             var subProductDes: String? = null,
                             var totalBenefit: Long? = -1,
                             var premium: Long? = -1,
                             var ptPptValue: Long? = -1)
