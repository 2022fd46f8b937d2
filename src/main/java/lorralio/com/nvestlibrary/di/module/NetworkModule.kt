package lorralio.com.nvestlibrary.di.module

import lorralio.com.nvestlibrary.connectionDetector.ConnectionDetector
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess

object NetworkModule {

    /**
     * Runs onInternetAvailable when the device has a connected network now, else
     * onInternetUnavailable, on the calling thread. Uses the application context the database was
     * opened with.
     */
    @JvmStatic
    fun checkInternetConnection(onInternetAvailable: () -> Unit, onInternetUnavailable: () -> Unit = {}) {
        val context = LorralioAssetDatabaseAccess.getSingletonInstance().context
        if (ConnectionDetector(context).isNetworkConnectionAvailable) onInternetAvailable() else onInternetUnavailable()
    }
}
