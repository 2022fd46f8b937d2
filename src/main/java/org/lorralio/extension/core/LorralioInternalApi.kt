/*
 * Declares a marker annotation that stays readable through reflection at runtime.
 */
package org.lorralio.extension.core

@Retention(AnnotationRetention.RUNTIME)
annotation class LorralioInternalApi
