/*
 * Mutable record pairing a product id and option ids with optional text fields and a sequence
 * number; every property has a default.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class Kfd(
    var id : Int=0,
    var productId : Int=0,
    var options : List<Int> = listOf(),
    var language : String ?=null,
    var kfdDocument : String?=null,
    var channel : String ?=null,
    var title : String ?=null,
    var content : String ?= null,
    var sequence : Int=0
)
