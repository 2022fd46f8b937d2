/*
 * Builds one complete HTML document for a product PDF from a PdfHtml: stylesheets go in the head,
 * then page header and footer divs, then the body wrapped in a table whose thead and tfoot hold
 * spacer divs. getMainTableHeader opens the table, row, cell and content div, and
 * getMainTableFooter closes them, so the two must surround the body in exactly that order.
 */
package lorralio.com.nvestlibrary.generatePdf.utils

import android.content.Context

import lorralio.com.nvestlibrary.generatePdf.provider.CssProvider
import lorralio.com.nvestlibrary.models.PdfHtml

class ProductPdfUtils(context: Context, private val pdfHtml: PdfHtml) {

    private val cssProvider : CssProvider = CssProvider(context)

    /**
     * Under the CSS cascade, with equal specificity, OFFLINE_PDF rules override PDF_STRUCTURE,
     * which override PRODUCT_SPECIFIC, so reordering these calls can change the layout.
     */
    fun generateProductHtml(): String {
        return "<!DOCTYPE html><html><head>" +
                cssProvider.getCss(CssProvider.Style.PRODUCT_SPECIFIC,includeStyleTag = true) +
                cssProvider.getCss(CssProvider.Style.PDF_STRUCTURE,includeStyleTag = true) +
                cssProvider.getCss(CssProvider.Style.OFFLINE_PDF,includeStyleTag = true) +
                "</head><body style=\"position:relative;\">" +
                getMainTableHeader(pdfHtml.header, pdfHtml.footer) +
                pdfHtml.body +
                getMainTableFooter() +
                "</body></html>"
    }

    private fun getMainTableHeader(header:String, footer:String): String {
        val pageHeader = "<div class=\"page-header\">$header</div>"
        val pageFooter = "<div class=\"page-footer\">$footer</div>"

        // Header and footer text is placed as raw HTML, and the returned markup ends inside the
        // open page-content div.
        return pageHeader +
                pageFooter +
                "<table class=\"overall-table w-100\">" +
                "<thead><tr><td><div class=\"page-header-space\"></div></td></tr></thead>" +
                "<tbody><tr><td><div class=\"page-content\">"
    }

    private fun getMainTableFooter(): String {
        return "</div></td></tr></tbody><tfoot><tr><td><div class=\"page-footer-space\"></div></td></tr></tfoot></table>"
    }
}
