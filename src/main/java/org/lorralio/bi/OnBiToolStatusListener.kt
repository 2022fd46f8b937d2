/*
 * Callbacks a host implements to receive BI tool events, mostly as JSON strings.
 */
package org.lorralio.bi

import lorralio.com.nvestlibrary.models.PdfRemark

interface OnBiToolStatusListener {
    fun biResponse(response: String)
    fun quotationInputResponse(response: String)
    fun onBiToolReady()
    fun pdfResponse(pdfGenerated: PdfRemark)
    fun syncResponse(response: String)
    fun productInSync()
}
