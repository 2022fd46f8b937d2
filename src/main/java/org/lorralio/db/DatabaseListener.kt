/*
 * Callbacks reporting whether a database open succeeded or failed.
 */
package org.lorralio.db

interface DatabaseListener {
    fun onDatabaseOpened()
    fun onDatabaseOpenFailed(e: Exception)
}
