package lorralio.com.nvestlibrary.commonMethod

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceUtils {

    /**
     * The device's Android id, or null when the device has none.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
