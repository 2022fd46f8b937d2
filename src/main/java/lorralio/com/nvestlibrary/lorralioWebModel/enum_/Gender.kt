/*
 * Converts single-letter gender codes to constants; get fails on unknown codes, getOrNull returns
 * null for unknown or null.
 */
package lorralio.com.nvestlibrary.lorralioWebModel.enum_

import kotlin.jvm.JvmStatic

enum class Gender(val genderValue: String) {
  Male("M"),
  Female("F"),
  ;

  companion object {
    /** [value] is case insensitive */
    @JvmStatic
    fun get(value: String): Gender {
      // "m" resolves to Male, because the comparison ignores case.
      return Gender.values().first { it.genderValue.equals(value, ignoreCase = true) }
    }

    /** [value] is case insensitive */
    @JvmStatic
    fun getOrNull(value: String?): Gender? {
      return Gender.values().firstOrNull { it.genderValue.equals(value, ignoreCase = true) }
    }
  }
}
