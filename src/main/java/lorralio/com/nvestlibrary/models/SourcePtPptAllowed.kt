/*
 * Holds one allowed-combination record that ties a source and sub-source to a product, a list of
 * option ids, optional PT and PPT bounds and a list of PT/PPT ids.
 */
package lorralio.com.nvestlibrary.models

data class SourcePtPptAllowed(
    val id: Int,
    val sourceName: String,
    val subSourceName: String,
    val productId: Int,
    val optionId: List<Int>,
    val fromPt: Int?,
    val toPt: Int?,
    val fromPpt: Int?,
    val toPpt: Int?,
    val ptPptIds: List<Int>
) {
    /**
     * Each constant is a PascalCase key matching one constructor field; the four bound fields are
     * nullable.
     */
    companion object {

        const val ID = "Id"
        const val SOURCE_NAME = "SourceName"
        const val SUB_SOURCE_NAME = "SubSourceName"
        const val PRODUCT_ID = "ProductId"
        const val OPTION_ID = "OptionId"
        const val FROM_PT = "FromPT"
        const val TO_PT = "ToPT"
        const val FROM_PPT = "FromPPT"
        const val TO_PPT = "ToPPT"
        const val PT_PPT_IDS = "PTPPTIDs"
    }
}
