/*
 * Plain company record; defaults of -1 and "" allow no-argument construction.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class FGCompanyNameModel(
    var id: Int=-1,
    var companyName:String="",
    var companyShortCode:String=""
)
