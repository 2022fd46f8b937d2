package lorralio.com.nvestlibrary.models

/**
 * Written to JSON as {"Key": ..., "Value": ...} by StringKeyValuePairSerializer.
 */
data class StringKeyValuePair(
    val key: String?,
    val value: String?
)
