/*
 * Links a product id to a fund id with a boolean flag.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class FundMapping(val productId: Int, val fundId: Int, val flag: Boolean)
