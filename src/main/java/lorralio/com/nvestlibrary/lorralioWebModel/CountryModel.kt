/*
 * Mutable holder for a country's id, name and code, defaulting to zero and empty strings.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class CountryModel(
    var countryId: Int = 0,
    var countryName: String = "",
    var countryCode: String = ""
)
