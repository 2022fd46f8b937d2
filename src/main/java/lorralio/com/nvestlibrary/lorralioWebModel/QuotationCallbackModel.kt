/*
 * Reports an insert result; quotationId stays null and the flag false unless set.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class QuotationCallbackModel(var quotationId : String? = null,
                                  var quotationInsertSuccessful : Boolean = false)
