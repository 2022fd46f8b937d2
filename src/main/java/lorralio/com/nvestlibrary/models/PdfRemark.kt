/*
 * Pairs a success flag with a remark text; the companion constants supply standard remark
 * messages.
 */
package lorralio.com.nvestlibrary.models

data class PdfRemark(
    val status: Boolean,
    val remark: String = "Something Went Wrong!"
) {
    companion object {
        const val pdfGenerationFailed = "PDF Generation Failed"
        const val pdfGenerationSuccess = "PDF Generated Successfully"
        const val quotationFailed = "Quotation Syncing Failed"
    }
}
