/*
 * Data record for a parent quotation that holds its input, output and callback JSON strings and an
 * optional sync date.
 */
package lorralio.com.nvestlibrary.quotation

import lorralio.com.nvestlibrary.commonMethod.CommonMethod

data class ParentQuotation(
  val parentQuotationId: String,
  val addedDate: String = CommonMethod.getCurrentTimeStamp(TAG, 0),
  val syncDate: String? = null,
  val inputJson: String? = null,
  val outputJson: String? = null,
  val callbackJson: String? = null,
) {
  companion object {
    /**
     * Class simple name, passed as the tag to getCurrentTimeStamp.
     */
    private val TAG = ParentQuotation::class.java.simpleName
  }
}
