/*
 * Holds one shared constant, querySeparator, the tilde string.
 */
package lorralio.com.nvestlibrary.databaseFiles.workers

object SyncConstant {

    const val querySeparator = "~"
}
