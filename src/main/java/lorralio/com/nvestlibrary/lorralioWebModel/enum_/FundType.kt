/*
 * Resolves fund-type labels to constants through the companion lookups, comparing against the
 * stored display strings.
 */
package lorralio.com.nvestlibrary.lorralioWebModel.enum_

import kotlin.jvm.JvmStatic

enum class FundType(val fundTypeValue: String) {
  BALANCED("Balanced"),
  DEBT("Debt"),
  EQUITY("Equity"),
  ;

  companion object {
    /** [value] is case insenstive */
    @JvmStatic
    fun get(value: String): FundType {
      // Matching ignores case, so "equity" and "EQUITY" both give EQUITY; any unknown label makes
      // first throw NoSuchElementException.
      return values().first { it.fundTypeValue.equals(value, ignoreCase = true) }
    }

    /** [value] is case insenstive */
    @JvmStatic
    fun getOrNull(value: String?): FundType? {
      return values().firstOrNull { it.fundTypeValue.equals(value, ignoreCase = true) }
    }
  }
}
