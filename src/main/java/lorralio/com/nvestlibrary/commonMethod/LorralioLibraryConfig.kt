package lorralio.com.nvestlibrary.commonMethod

/**
 * Settings of the library. The host app sets baseUrl to its BI server before creating BiTool; the
 * loopback default reaches no real server.
 */
object LorralioLibraryConfig {

    /** Tag and unique work name of GetProductChangeListWorker. */
    const val GET_PRODUCT_CHANGE_LIST_TAG = "GET_PRODUCT_CHANGE_LIST"

    /** Base URL of the BI server, ending in "/"; read each time a service is built. */
    @JvmStatic
    var baseUrl: String = "http://127.0.0.1:8080/"

    /**
     * True in a debug build of the host: server updates of quotations are then skipped and table
     * counts are logged.
     */
    @JvmStatic
    var isDebuggable: Boolean = false
}
