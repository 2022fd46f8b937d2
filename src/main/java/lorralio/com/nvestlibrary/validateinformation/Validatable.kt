/*
 * Implemented by validators such as SourcePtPptAllowedValidator; validate may throw IOException.
 */
package lorralio.com.nvestlibrary.validateinformation

import java.io.IOException

interface Validatable {
    @Throws(IOException::class)
    fun validate(inputs: MutableMap<String, String>): Map<String,String>
}
