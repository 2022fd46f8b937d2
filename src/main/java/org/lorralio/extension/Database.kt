/*
 * Quotes a non-null string in single quotes for SQL; null stays null.
 */
package org.lorralio.extension

import org.lorralio.extension.core.LorralioInternalApi

@LorralioInternalApi
fun String?.dbValue(): String? {
    return if (this != null)
        "'$this'"
    else
        this
}
