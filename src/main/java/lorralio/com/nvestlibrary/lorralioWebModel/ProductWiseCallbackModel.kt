/*
 * Holds one mutable row of settings for a product, pairing a section and JSON key with flags and
 * optional string values. Equality, hashing and copy cover every property.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * Every property has a default, so the class can be built with no arguments. The nullable strings
 * start as empty strings, not null, and hold null only if set that way.
 */
data class ProductWiseCallbackModel(var id : Int = 0,
                                    var section : String = "",
                                    var jsonKey : String = "",
                                    var productId : Int = 0,
                                    var keywordName : String? = "",
                                    var isCalculated : Boolean = false,
                                    var defaultValue : String? = "",
                                    var shouldberounded : Boolean = false,
                                    var pickUpFromBiOutput : Boolean = false,
                                    var productSequence : Int = 0,
                                    var yearInBi : String? = "",
                                    var fieldType : String = "",
                                    var equalsValue : String? = "")
