/*
 * Sends the library broadcast three times with different sync parameters and records what is
 * relayed on the update action. Nothing is relayed while only the product count is set. The count
 * then comes with status false, and finally a null count comes with status true.
 */
package lorralio.com.nvestlibrary.landingfragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import lorralio.com.nvestlibrary.commonMethod.GenericDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LorralioProductUpdateReceiverTest {

    @Test
    fun relaysTheSyncBroadcastWithTheCountsAndOnlyWhenAStatusIsKnown() {
        val context = RuntimeEnvironment.getApplication()
        val updates = mutableListOf<Pair<String?, String?>>()
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updates += intent.getStringExtra("remainingProductCount") to intent.getStringExtra("completeStatus")
            }
        }, IntentFilter("com.example.updater"), Context.RECEIVER_EXPORTED)
        // Sends to the app's own package and idles the looper, so the relay and its delivery both
        // happen before the next step.
        val broadcast = { context.sendBroadcast(Intent("com.example.Broadcast").setPackage(context.packageName)); shadowOf(Looper.getMainLooper()).idle() }
        GenericDTO.clearAll()

        GenericDTO.addDynamicParam("@PRODUCT_UNDER_SYNC", "3")
        broadcast()
        GenericDTO.addDynamicParam("@IS_SYNC_COMPLETE", "false")
        broadcast()
        GenericDTO.addDynamicParam("@PRODUCT_UNDER_SYNC", null)
        GenericDTO.addDynamicParam("@IS_SYNC_COMPLETE", "true")
        broadcast()

        // Nothing from the first broadcast appears, since it came before any completion status was
        // set.
        assertEquals(listOf("3" to "false", null to "true"), updates)
    }
}
