/*
 * Opens a raw resource by its Int id through the Context's Resources and returns its whole text
 * via getFileContent.
 */
package lorralio.com.nvestlibrary.commonMethod.fileReader

import android.content.Context

class RawFileReader(private val context: Context): FileReader() {
    fun readFile(rawFileId: Int): String {
        val inputStream = context.resources.openRawResource(rawFileId)
        return getFileContent(inputStream)
    }
}
