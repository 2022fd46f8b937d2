@file:JvmName("ExceptionHandlerKt")

package org.lorralio.error

/**
 * t must be an Exception; any other Throwable, such as an Error, fails the cast.
 */
fun ExceptionHandler.onError(t: Throwable) {
    onError(t as Exception)
}
