package org.lorralio.bi.model

/**
 * Only errors are checked, so empty inputs still count as valid.
 */
fun ModifiedInput.isValid(): Boolean {
    return errors.isEmpty()
}
