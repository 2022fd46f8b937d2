/*
 * Holds asset directory and file paths, relative to the assets root, for images referenced by
 * generated PDF HTML.
 */
package lorralio.com.nvestlibrary.generatePdf.provider

import android.content.Context

class HtmlImageProvider(val context: Context) {
    companion object {
        const val IMAGES_DIRECTORY = "pdf/images"
        const val GOAL_ICONS_DIRECTORY = "pdf/images/goal"
        const val COMBO_IMAGES_DIRECTORY = "pdf/images/combo"
        const val BHARTI_AXA_LOGO_PATH = "pdf/images/bharti_axa.png"
    }
}
