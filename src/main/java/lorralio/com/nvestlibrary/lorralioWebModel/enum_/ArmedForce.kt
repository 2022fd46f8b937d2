/*
 * Maps incoming code strings to armed-force constants; get throws NoSuchElementException when
 * nothing matches, while getOrNull returns null, also for null input.
 */
package lorralio.com.nvestlibrary.lorralioWebModel.enum_

enum class ArmedForce(private val armedForceValue: String) {
  NO("NO"),
  /**
   * Its code "OTHERS" differs from the constant name.
   */
  DEFENCE("OTHERS"),
  CRPF("CRPF"),
  ;

  companion object {
    /** [value] is case insenstive */
    fun get(value: String): ArmedForce {
      return values().first { it.armedForceValue.equals(value, ignoreCase = true) }
    }

    /** [value] is case insenstive */
    fun getOrNull(value: String?): ArmedForce? {
      return values().firstOrNull { it.armedForceValue.equals(value, ignoreCase = true) }
    }
  }
}
