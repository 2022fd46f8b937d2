/*
 * Gives subclasses paired open and close calls on the shared asset database instance, and closing
 * also clears the shared generic DTO state.
 */
package org.lorralio.bi

import android.content.Context

import lorralio.com.nvestlibrary.commonMethod.GenericDTO
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess

open class BaseBiGenerator(context: Context) {
    private val assetDb = LorralioAssetDatabaseAccess.getInstance(context)

    protected fun openDb() {
        assetDb.open()
    }

    protected fun closeDb() {
        assetDb.close()
        GenericDTO.clearGenericDto()
    }

}
