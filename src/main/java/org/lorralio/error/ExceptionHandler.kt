/*
 * Handler contract, plus an overload that passes a Throwable on as Exception.
 */
@file:JvmName("ExceptionHandlerKt")

package org.lorralio.error

interface ExceptionHandler {
    fun onError(e: Exception)
}

fun ExceptionHandler.onError(t: Throwable) {
    onError(t as Exception)
}
