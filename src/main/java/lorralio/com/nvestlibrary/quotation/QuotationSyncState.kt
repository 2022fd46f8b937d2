/*
 * Represents a quotation sync as in progress, failed with its cause, or succeeded.
 */
package lorralio.com.nvestlibrary.quotation

sealed class QuotationSyncState {
    object Syncing : QuotationSyncState()
    data class Failed(val t: Throwable) : QuotationSyncState()
    object Success : QuotationSyncState()
}
