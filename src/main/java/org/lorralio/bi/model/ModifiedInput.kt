package org.lorralio.bi.model

/**
 * Inputs and their errors are keyed by field, and an empty errors map means valid.
 */
data class ModifiedInput(
    val inputs: Map<String, String>,
    val errors: Map<String, String?>
)
