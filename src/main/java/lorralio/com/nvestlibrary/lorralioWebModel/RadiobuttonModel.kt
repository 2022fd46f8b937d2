/*
 * Pairs drwableImageName with radioCaption; both default to empty strings.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class RadiobuttonModel(var drwableImageName : String = "",
                            var radioCaption : String = "")
