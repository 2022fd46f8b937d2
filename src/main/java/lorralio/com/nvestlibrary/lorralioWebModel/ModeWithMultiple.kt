package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * A premium mode of a product with its frequency and the multiplier applied to the annual premium.
 */
data class ModeWithMultiple(var modeId: Int = 0,
                            var modeName: String? = null,
                            var frequency: Int = 0,
                            var multiplier: Double = 0.0)
