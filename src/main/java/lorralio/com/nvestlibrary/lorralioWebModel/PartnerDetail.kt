/*
 * Plain data holder for one partner, where only partnerId is non-null and defaults to 0.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class PartnerDetail(var partnerId: Int = 0,
                         var partnerName: String? = null,
                         var addedDate: String? = null,
                         var apiKey: String? = null,
                         var status: String? = null)
