/*
 * Maps the codes "2" and "0" to state constants, with a throwing lookup and a null-returning one.
 */
package lorralio.com.nvestlibrary.lorralioWebModel.enum_

enum class State(val stateValue: String) {
  KERALA("2"),
  OTHER_THAN_KERALA("0"),
  ;

  companion object {
    /** [value] is case insenstive */
    fun get(value: String): State {
      // The codes are digits, so ignoring case changes nothing for them.
      return values().first { it.stateValue.equals(value, ignoreCase = true) }
    }

    /** [value] is case insenstive */
    fun getOrNull(value: String?): State? {
      return values().firstOrNull { it.stateValue.equals(value, ignoreCase = true) }
    }
  }
}
