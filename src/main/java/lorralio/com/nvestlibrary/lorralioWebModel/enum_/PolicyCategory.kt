/*
 * Resolves policy-category codes to constants; the code field is private, so callers can reach a
 * constant from a code only through get and getOrNull.
 */
package lorralio.com.nvestlibrary.lorralioWebModel.enum_

enum class PolicyCategory(private val policyCategoryValue: String) {
  /**
   * The constant name and code differ here: "GENERAL" resolves to INDIVIDUAL.
   */
  INDIVIDUAL("GENERAL"),
  EMPLOYER_A_SCHEME("EMPA"),
  EMPLOYER_B_SCHEME("EMPB"),
  HUF("HUF"),
  KEYMAN("KEYMAN"),
  MWP_ACT("MWP"),
  PARTNERSHIP("PARTNERSHIP"),
  NPO_TRUST("NPOTRUST"),
  ;

  companion object {
    /** [value] is case insenstive */
    fun get(value: String): PolicyCategory {
      return values().first { it.policyCategoryValue.equals(value, ignoreCase = true) }
    }

    /** [value] is case insenstive */
    fun getOrNull(value: String?): PolicyCategory? {
      return values().firstOrNull { it.policyCategoryValue.equals(value, ignoreCase = true) }
    }
  }
}
