/*
 * Each check compares an integer with fixed ids, and one check accepts either of two.
 */
package lorralio.com.nvestlibrary

fun Int.isChildAdvantage() = this == 50013

fun Int.isGuaranteedIncomePro() = (this == 50002 || this == 50034)

fun Int.isSamriddhi() = this == 50017

fun Int.isSaralJeevanBima() = this == 50020
