package lorralio.com.nvestlibrary.commonMethod

import java.util.concurrent.ConcurrentHashMap
import lorralio.com.nvestlibrary.lorralioWebModel.DynamicParams

/**
 * Process-wide store of dynamic params by key.
 *
 * The product sync keeps its state here: "@PRODUCT_UNDER_SYNC" holds the count of products still
 * to sync and "@IS_SYNC_COMPLETE" holds "false" while a sync runs and "true" once it ended. These
 * two survive clearGenericDto, which drops what a BI generation left; clearAll drops everything.
 */
object GenericDTO {

    const val PRODUCT_UNDER_SYNC = "@PRODUCT_UNDER_SYNC"
    const val IS_SYNC_COMPLETE = "@IS_SYNC_COMPLETE"

    private val dynamicParams = ConcurrentHashMap<String, DynamicParams>()

    @JvmStatic
    fun getDynamicParamByKey(key: String): DynamicParams? = dynamicParams[key]

    /** Sets the value under key; a null value removes the key. */
    @JvmStatic
    fun addDynamicParam(key: String, value: String?) {
        if (value == null) dynamicParams.remove(key) else dynamicParams[key] = DynamicParams(key, value)
    }

    @JvmStatic
    fun clearGenericDto() {
        dynamicParams.keys.removeAll { it != PRODUCT_UNDER_SYNC && it != IS_SYNC_COMPLETE }
    }

    @JvmStatic
    fun clearAll() {
        dynamicParams.clear()
    }
}
