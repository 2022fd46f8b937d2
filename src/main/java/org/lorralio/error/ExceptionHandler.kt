package org.lorralio.error

/**
 * One callback for an Exception; Throwable callers use the onError extension.
 */
interface ExceptionHandler {
    fun onError(e: Exception)
}
