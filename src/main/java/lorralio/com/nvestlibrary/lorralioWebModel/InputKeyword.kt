/*
 * Holds one keyword of a product with its caption, field type, mapping and underwriter-only flags,
 * optional default and value entries; ids default to -1.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class InputKeyword(

    var id: Int = -1,

    var productId: Int = -1,

    var inputReferenceScreen: String? = null,

    var keywordName: String = "",

    var isMapped: Boolean = false,

    var fieldType: FieldType = FieldType.DISABLED,

    var fieldCaption: String = "",

    var isOnlyForUnderwriter: Boolean = false,

    var defaultValue: String? = null,

    var inputKeywordValues: List<InputKeywordValues> = emptyList()
)
