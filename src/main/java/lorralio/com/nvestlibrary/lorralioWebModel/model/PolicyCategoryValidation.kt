/*
 * Validation result that counts as valid only when both fields are null.
 */
package lorralio.com.nvestlibrary.lorralioWebModel.model

data class PolicyCategoryValidation(val errorKey: String?, val errorMessage: String?) {
  val isValid: Boolean
    get() = errorKey == null && errorMessage == null
}
