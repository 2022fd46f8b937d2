/*
 * Immutable record pairing a type id with its category id and type name.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class TypeMaster(
    val typeId: Int,
    val categoryId: Int,
    val typeName: String
) {
    /**
     * One string key per property, spelled in PascalCase.
     */
    companion object {
        const val TYPE_ID = "TypeId"
        const val CATEGORY_ID = "CategoryId"
        const val TYPE_NAME = "TypeName"
    }
}
