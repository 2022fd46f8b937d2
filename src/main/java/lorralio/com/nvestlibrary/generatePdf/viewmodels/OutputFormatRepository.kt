/*
 * Per-product lookups for output formatting: a dynamic-summary flag, summary rows, and other-info
 * entries keyed by key field.
 */
package lorralio.com.nvestlibrary.generatePdf.viewmodels

import lorralio.com.nvestlibrary.generatePdf.models.ProductOtherInfo
import lorralio.com.nvestlibrary.models.OutputSummary

interface OutputFormatRepository {

    fun isUsingDynamicOutputSummary(productId:Int): Boolean
    fun getOutputSummary(productId: Int) : List<OutputSummary>
    fun getProductOtherInfo(productId: Int) : MutableMap<String, ProductOtherInfo>

}
