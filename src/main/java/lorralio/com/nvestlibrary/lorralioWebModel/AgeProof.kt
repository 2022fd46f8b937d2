/*
 * Immutable holder of a document code, an Int flag and a Boolean flag.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class AgeProof(
    val docCode: String,
    val nsapFlag: Int,
    val minorFlag: Boolean
)
