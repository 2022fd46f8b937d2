/*
 * Turns stylesheet asset paths into HTML markup. getCss inlines the file's contents, optionally
 * wrapped in a style tag, while getCssLink emits a link tag that points at the path. Style lists
 * the stylesheet paths under pdf/css.
 */
package lorralio.com.nvestlibrary.generatePdf.provider

import android.content.Context
import lorralio.com.nvestlibrary.commonMethod.fileReader.AssetsFileReader

class CssProvider(private val context: Context?) {

    fun getCss(cssPath: String, includeStyleTag: Boolean = true): String {
        // The asset is read synchronously. A null context throws NullPointerException at the !!
        // before any file is read.
        val cssFile = AssetsFileReader(context?.assets!!).readFile(cssPath)
        return if (includeStyleTag) "<style>$cssFile</style>" else cssFile
    }

    /**
     * This only builds markup, so the path is neither read nor checked and must resolve against
     * the page's base URL.
     */
    fun getCssLink(cssPath: String): String {
        return "<link rel=\"stylesheet\" href=\"$cssPath\">"
    }

    object Style {
        const val COMMON = "pdf/css/common-style.css"
        const val PDF_STRUCTURE = "pdf/css/pdf-structure-style.css"
        const val OFFLINE_PDF = "pdf/css/OfflinePdf.css"
        const val PRODUCT = "pdf/css/product-style.css"
        const val PRODUCT_SPECIFIC = "pdf/css/product-specific-style.css"
        const val GOAL = "pdf/css/goal-style.css"
        const val SUITABILITY = "pdf/css/suitability-style.css"
        const val SOLUTION = "pdf/css/solution-style.css"
        const val BOOTSTRAP = "pdf/css/bootstrap.min.css"
        const val KFD_STYLE_WEB_FILE_PATH = "pdf/css/kfd-style-web.css"
        const val KFD = "pdf/css/kfd-style.css"
        const val CIRCULAR_PROGRESS = "pdf/css/circular-progress-style.css"
    }
}
