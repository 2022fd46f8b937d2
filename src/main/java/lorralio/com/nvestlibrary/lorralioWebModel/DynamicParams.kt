package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * A value kept in GenericDTO under its key.
 */
data class DynamicParams(var fieldKey: String,
                         var fieldValue: String?)
