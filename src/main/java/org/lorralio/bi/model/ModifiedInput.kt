/*
 * Pairs inputs with per-key errors; any error entry, even one mapped to null, makes isValid false.
 */
package org.lorralio.bi.model

data class ModifiedInput(
    val inputs: Map<String, String>,
    val errors: Map<String, String?>
)

fun ModifiedInput.isValid(): Boolean {
    return errors.isEmpty()
}
