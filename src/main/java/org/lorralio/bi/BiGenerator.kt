/*
 * Contract for building a BI from string parameters and for syncing quotations.
 */
package org.lorralio.bi

interface BiGenerator {
    fun generateBi(inputParameters: Map<String, String>)
    fun syncQuotations()
}
