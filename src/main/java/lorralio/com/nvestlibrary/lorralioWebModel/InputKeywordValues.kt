/*
 * Pairs a keyword's stored value with its display text; ids default to -1.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class InputKeywordValues(

    var id: Int = -1,

    var productId: Int = -1,

    var keywordName: String = "",

    var valueField: String = "",

    var textField: String = ""
)
