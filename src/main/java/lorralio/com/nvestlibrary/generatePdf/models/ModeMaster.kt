/*
 * Holds one payment mode: its id, frequency and name, which default to zero, zero and null.
 */
package lorralio.com.nvestlibrary.generatePdf.models

data class ModeMaster(
    var modeId: Int = 0,
    var frequency: Int = 0,
    var modeName: String? = null)
