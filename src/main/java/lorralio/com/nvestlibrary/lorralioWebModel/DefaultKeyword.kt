/*
 * Keyword settings: product-type flags, caption, keyword and field types, ordering and two panel
 * integers, all nullable or zero/false by default.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * Not a data class, so equals compares identity.
 */
class DefaultKeyword {
    var id: Int = 0
    var keyword: String? = null
    var keywordType: KeywordType? = null
    var isNonPar: Boolean = false
    var isTerm: Boolean = false
    var isPar: Boolean = false
    var isUlip: Boolean = false
    var fieldCaption: String? = null
    var fieldType: FieldType? = null
    var sequence: Int = 0
    var isRider: Boolean = false
    var isMapped: Boolean = false
    var drawer: Int = 0
    var formulaPanel: Int = 0
}
