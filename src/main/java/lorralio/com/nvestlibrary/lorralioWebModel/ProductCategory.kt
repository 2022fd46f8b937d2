package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * Simple constants mapping product types to integers.
 */
object ProductCategory {
    /**
     * Values start at 1, so 0 matches none of these categories.
     */
    const val PRODUCT: Int = 1
    const val RIDER: Int = 2
    const val SOLUTION: Int = 3
}
