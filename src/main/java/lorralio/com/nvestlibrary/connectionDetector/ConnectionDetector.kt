package lorralio.com.nvestlibrary.connectionDetector

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network right now.
 */
class ConnectionDetector(context: Context) {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    @Suppress("DEPRECATION")
    val isNetworkConnectionAvailable: Boolean
        get() = connectivityManager?.activeNetworkInfo?.isConnected == true
}
