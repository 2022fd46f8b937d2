/*
 * Opens a named file from the app's AssetManager and returns its whole text through the inherited
 * getFileContent.
 */
package lorralio.com.nvestlibrary.commonMethod.fileReader

import android.content.res.AssetManager

class AssetsFileReader(private val assets: AssetManager) : FileReader() {
    fun readFile(fileName: String):String{
        // AssetManager.open throws IOException for a missing file here, outside getFileContent's
        // catch, so that error reaches the caller.
        val inputStream = assets.open(fileName)
        return getFileContent(inputStream)
    }
}
