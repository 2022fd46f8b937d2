/*
 * Reads an InputStream as text, line by line, into one String with a newline after every line;
 * subclasses only supply the stream and call getFileContent.
 */
package lorralio.com.nvestlibrary.commonMethod.fileReader

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

open class FileReader {
    protected fun getFileContent(inputStream: InputStream): String{
        val result = StringBuilder()
        var bufferReader: BufferedReader? = null

        try{
            // InputStreamReader without a charset decodes with the platform default charset.
            bufferReader = BufferedReader(InputStreamReader(inputStream))
            var line = bufferReader.readLine()
            while (line != null){
                result.append(line)
                // The newline is added after the last line too, and CR-LF endings become "\n":
                // input "a\r\nb" comes back as "a\nb\n".
                result.append("\n")
                line = bufferReader.readLine()
            }
        }catch (e: IOException) {
            // A read failure is printed and swallowed, so the caller gets the lines read so far,
            // which may be an empty String.
            e.printStackTrace()
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped InputStream, so callers need
                // not close it themselves.
                bufferReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return result.toString()
    }
}
