/*
 * Maps the integer codes 0 to 3 to field states and offers checks for the input and output states.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

enum class InputOutput(private val ipOpValue: Int) {
    DISABLED(0),
    INPUT(1),
    OUTPUT(2),
    LIST(3);

    fun isInput(): Boolean {
        return ipOpValue == INPUT.ipOpValue
    }

    fun isOutput(): Boolean {
        return ipOpValue == OUTPUT.ipOpValue
    }

    companion object {
        operator fun get(value: Int): InputOutput {
            // first throws NoSuchElementException for any unknown code, so InputOutput[5] fails.
            return values().first {
                it.ipOpValue == value
            }
        }
    }
}
