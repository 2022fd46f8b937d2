package com.dalterix.smartsell.sdk

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import com.dalterix.Reply
import com.dalterix.smartsell.sdk.network.APIServerUtility
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.RemoteMessage
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import lorralio.com.nvestlibrary.commonMethod.LorralioLibraryConfig
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import server.Server
import stubs.provider.TokenProvider
import java.io.File
import java.net.URL
import java.util.function.Consumer

/**
 * SmartSell keeps its state in statics for the whole JVM (init flag, engine cache, BiTool), so the
 * tests that find it uninitialised run first. The Dart module (DartExecutor.dartMain) records
 * each call and answers it with [answer].
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SmartSellTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val server = Server.start(0)
    private val baseUrl = "http://127.0.0.1:${server.address.port}/"
    private val dartCalls = mutableListOf<MethodCall>()
    private var answer: (MethodCall, MethodChannel.Result) -> Unit = { _, result -> result.success(true) }

    private class Callback : InitCallback, LoginTask {
        val outcomes = mutableListOf<String>()
        override fun onSuccess() { outcomes += "success" }
        override fun onError(throwable: Throwable) { outcomes += "error ${throwable.message}" }
        override fun success() { outcomes += "success" }
        override fun failure(exception: Exception) { outcomes += "failure ${exception.message}" }
    }

    @Before
    fun setUp() {
        FirebaseApp.initializeApp(activity, FirebaseOptions.Builder().setApplicationId("1:1000:android:5ma27se11")
            .setProjectId("smartsell-test").setApiKey("AIzaSyA-smartsell-test-key-000000000000").build())
        DartExecutor.dartMain = Consumer { dart ->
            dart.setDartHandler(SmartSell.FLUTTER_CHANNEL) { call, result -> dartCalls += call; answer(call, result) }
        }
    }

    @After
    fun tearDown() {
        FirebaseApp.clearInstancesForTest()
        DartExecutor.dartMain = null
        server.stop(0)
        // the database singleton holds this test's application; the next test gets its own
        if (LorralioAssetDatabaseAccess.checkIfDbIsOpen()) LorralioAssetDatabaseAccess.getSingletonInstance().close()
        LorralioAssetDatabaseAccess::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun engine(): FlutterEngine = FlutterEngineCache.getInstance().get(SmartSell.FLUTTER_ENGINE)

    private fun initAndOpen() {
        SmartSell.init(activity, SmartSellConfig(), Callback())
        idle()
        SmartSell.open(activity)
    }

    /** The Dart side calls the platform; the reply is awaited while the main looper runs. */
    private fun dart(method: String, args: Any?, timeoutMs: Long = 5_000): Reply {
        val reply = Reply()
        engine().dartExecutor.send(SmartSell.FLUTTER_CHANNEL, method, args, reply)
        val deadline = System.currentTimeMillis() + timeoutMs
        while (reply.value == null && reply.errorCode == null && !reply.notImplemented && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        return reply
    }

    private fun register(accessToken: String, refreshToken: String) = dart("registerFirebaseTopic",
        hashMapOf("mobileNo" to "9876543210", "baseUrl" to baseUrl, "accessToken" to accessToken, "refreshToken" to refreshToken))

    private fun uploadedTokens(count: Int): JSONArray {
        val deadline = System.currentTimeMillis() + 5_000
        while (true) {
            val list = JSONArray(URL(baseUrl + "updateFCM/").readText())
            if (list.length() >= count || System.currentTimeMillis() > deadline) return list
            Thread.sleep(50)
        }
    }

    @Test
    fun a0_notificationsBeforeInitArePostedAndStackTheParentOnce() {
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        fun post(vararg data: Pair<String, String>): Notification? {
            shadowOf(manager).allNotifications.forEach { it.contentIntent.cancel() }
            manager.cancelAll()
            SmartSell.handleFcmNotification(activity, RemoteMessage(Bundle().apply {
                putString("smart_sell_sdk", "1"); putString("title", "New poster"); putString("message", "See it")
                data.forEach { (key, value) -> putString(key, value) }
            }), FragmentActivity::class.java)
            idle()
            return shadowOf(manager).allNotifications.singleOrNull()
        }

        assertEquals(1, shadowOf(post()!!.contentIntent).savedIntents.size)
        // a poster id that no engine can check yet is still posted, without the action
        val poster = post("action_target" to "poster", "action_text" to "View", "extra_data" to "42")!!
        assertEquals(1, shadowOf(poster.contentIntent).savedIntents.size)
        val potd = post("action_target" to "potd", "action_text" to "Open")!!
        assertEquals(1, shadowOf(potd.actions.single().actionIntent).savedIntents.size)
    }

    @Test
    fun a_callsBeforeInitThrowAndBiBeforeInitializeSdkIsRefused() {
        for (call in listOf({ SmartSell.validateUser("9876543210", "1", Callback()) },
                { SmartSell.updateToken("a", "r", "9876543210", Callback()) })) {
            assertEquals("SmartSell has not been initialized", runCatching(call).exceptionOrNull()?.message)
        }

        initAndOpen()

        assertEquals("SDK not initialized", dart("generateBI", hashMapOf("@PR_ID" to "1")).errorCode)
    }

    @Test
    fun b_initCachesANewEngineAndReportsSuccess() {
        val before = FlutterEngineCache.getInstance().get(SmartSell.FLUTTER_ENGINE)
        val callback = Callback()

        SmartSell.init(activity, SmartSellConfig(), callback)
        idle()

        assertNotSame(before, engine())
        assertEquals(listOf("success"), callback.outcomes)
        assertTrue(SmartSell.isSmartSellInitiated())
    }

    @Test
    fun c_isUserInitialisedFollowsTheDartAnswer() {
        val callback = Callback()
        for (known in listOf(true, false)) {
            answer = { _, result -> result.success(known) }
            SmartSell.isUserInitialised(activity, "9876543210", callback)
            idle()
        }

        assertEquals(listOf("success", "error Something went wrong"), callback.outcomes)
        assertEquals("is_user_initialised", dartCalls[0].method)
        assertEquals("9876543210", JSONObject(dartCalls[0].arguments as String).getString("username"))
    }

    @Test
    fun d_validateUserSucceedsOnlyOnTrue() {
        SmartSell.init(activity, SmartSellConfig(), Callback())
        idle()
        val task = Callback()
        for (dartAnswer in listOf<(MethodChannel.Result) -> Unit>({ it.success(true) }, { it.success(false) },
                { it.error("401", "expired", null) })) {
            answer = { _, result -> dartAnswer(result) }
            SmartSell.validateUser("9876543210", "2", task)
            idle()
        }

        assertEquals(listOf("success", "failure Something went wrong", "failure Something went wrong"), task.outcomes)
        val args = JSONObject(dartCalls[0].arguments as String)
        assertEquals("validate_user" to "2", dartCalls[0].method to args.getString("user_type_id"))
    }

    @Test
    fun e_updateTokenSendsTheTokensAndFailsOnAnError() {
        SmartSell.init(activity, SmartSellConfig(), Callback())
        idle()
        val task = Callback()
        for (dartAnswer in listOf<(MethodChannel.Result) -> Unit>({ it.success(true) }, { it.error("500", "down", null) })) {
            answer = { _, result -> dartAnswer(result) }
            SmartSell.updateToken("access-1", "refresh-1", "9876543210", task)
            idle()
        }

        assertEquals(listOf("success", "failure Something went wrong"), task.outcomes)
        val args = JSONObject(dartCalls[0].arguments as String)
        assertEquals(listOf("update_token", "access-1", "refresh-1"), listOf(dartCalls[0].method, args.getString("accessToken"), args.getString("refreshToken")))
    }

    @Test
    fun f_openStartsTheScreenOnTheCachedEngineAndRegistersTheFcmToken() {
        SmartSell.setFCMToken(activity, "fcm-1")
        initAndOpen()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FlutterActivity::class.java.name, started.component!!.className)
        assertEquals(SmartSell.FLUTTER_ENGINE, started.getStringExtra(FlutterActivity.EXTRA_CACHED_ENGINE_ID))
        assertEquals(true, register("access-1", "refresh-1").value)
        val stored = uploadedTokens(1).getJSONObject(0)
        assertEquals(listOf("access-1", "refresh-1", "fcm-1"), listOf("access_token", "refresh_token", "fcm").map(stored::getString))
    }

    @Test
    fun g_getJwtTokenTakesTheLastProviderRowInTokenIdOrder() {
        Robolectric.setupContentProvider(TokenProvider::class.java, TokenProvider.AUTHORITY)
        for ((id, token, sales) in listOf(Triple(2, "jwt-new", "true"), Triple(1, "jwt-old", "false"))) {
            activity.contentResolver.insert(TokenProvider.TOKEN_TABLE,
                ContentValues().apply { put("tokenId", id); put("token", token); put("isSales", sales) })
        }
        initAndOpen()

        assertEquals(mapOf("token" to "jwt-new", "isSales" to "true"), dart("getJwtToken", null).value)
    }

    @Test
    fun h_getDeepLinkGivesTheLastSegmentOnce() {
        initAndOpen()
        SmartSell.deepLink = "https://smartsell.test/open/offer-42"

        assertEquals("offer-42", dart("getDeepLink", null).value)
        assertEquals("Not found", dart("getDeepLink", null).errorCode)
    }

    @Test
    fun i_launchesAnInstalledAppAndReportsAFridaServerAsRooted() {
        val launcher = ComponentName("com.partner.app", "com.partner.app.Main")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        initAndOpen()
        shadowOf(activity).nextStartedActivity

        dart("launchAppByPackageName", hashMapOf("packageName" to "com.partner.app"), timeoutMs = 0)
        dart("launchAppByPackageName", hashMapOf("packageName" to "com.not.installed"), timeoutMs = 0)

        val launched = shadowOf(activity).nextStartedActivity
        assertEquals(launcher, launched.component)
        assertTrue(launched.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(false, dart("isRootedDevice", null).value)
        shadowOf(activity.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "re.frida.server" })
        assertEquals(true, dart("isRootedDevice", null).value)
    }

    @Test
    fun j_openPotdStartsTheScreenAndRoutesDartToPotdView() {
        SmartSell.init(activity, SmartSellConfig(), Callback())
        idle()

        SmartSell.openPOTD(activity)

        assertEquals(SmartSell.FLUTTER_ENGINE, shadowOf(activity).nextStartedActivity.getStringExtra(FlutterActivity.EXTRA_CACHED_ENGINE_ID))
        assertEquals("loadPage", dartCalls.last().method)
        assertEquals("potdView", JSONObject(dartCalls.last().arguments as String).getString("routeName"))
    }

    @Test
    fun k_smartSellMessagesArePostedAndOthersLeftAlone() {
        SmartSell.init(activity, SmartSellConfig(), Callback())
        idle()
        val manager = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val other = RemoteMessage(Bundle().apply { putString("title", "Other app"); putString("message", "Not ours") })
        val ours = RemoteMessage(Bundle().apply {
            putString("smart_sell_sdk", "1"); putString("title", "Plan of the day"); putString("message", "See today's plan")
            putString("action_target", "potd"); putString("action_text", "Open")
        })

        SmartSell.handleFcmNotification(activity, other, FragmentActivity::class.java)
        assertEquals(0, manager.allNotifications.size)
        assertFalse(SmartSell.isSmartSellNotification(other))
        assertTrue(SmartSell.isSmartSellNotification(ours))
        SmartSell.handleFcmNotification(activity, ours, FragmentActivity::class.java)
        idle()

        val posted = manager.allNotifications.single()
        assertEquals("Plan of the day", posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("See today's plan", posted.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals("Open", posted.actions.single().title)
        val insert = dartCalls.single { it.method == "insert_notification" }
        assertEquals("Plan of the day", JSONObject(JSONObject(insert.arguments as String).getString("notification_data")).getString("title"))
    }

    @Test
    fun l_fcmTokenWaitsForTheBaseUrlIsNotSentTwiceAndARetrySendsTheStoredOne() {
        initAndOpen()
        SmartSell.setFCMToken(activity, "fcm-1")
        settle()
        assertTrue(SmartSell.hasFCMToken(activity))
        assertEquals(0, uploadedTokens(0).length())

        register("access-1", "refresh-1")
        assertEquals("refresh-1", uploadedTokens(1).getJSONObject(0).getString("refresh_token"))
        settle()
        register("access-1", "refresh-2")
        settle()
        assertEquals("refresh-1", uploadedTokens(1).getJSONObject(0).getString("refresh_token"))

        Server.failing = true
        SmartSell.setFCMToken(activity, "fcm-2")
        settle()
        Server.failing = false
        APIServerUtility.updateFCM(activity, "")
        settle()
        assertEquals("fcm-2", uploadedTokens(1).getJSONObject(0).getString("fcm"))
    }

    @Test
    fun m_biCallsAreAnsweredFromBiToolAndASecondInitializeSdkReusesIt() {
        ShadowStatFs.registerStats(activity.filesDir.path, 262144, 262144, 262144)
        LorralioLibraryConfig.baseUrl = baseUrl
        initAndOpen()
        val inputs = hashMapOf("@PR_ID" to "1", "@LI_ENTRY_AGE" to "30", "@PR_PT" to "10", "@PR_PPT" to "5",
            "@PR_ANNPREM" to "50000", "@INPUT_MODE" to "1")
        val pdf = File(activity.filesDir, "quote.pdf")

        assertEquals(true, dart("initializeSDK", hashMapOf<String, Any>("forceInit" to true), 30_000).value)
        val bi = JSONObject(dart("generateBI", inputs, 30_000).value as String)
        val pdfReply = dart("generatePDF", HashMap(inputs + mapOf("filePath" to pdf.path, "quoteRefNo" to "REF-1")), 60_000)
        val sync = dart("startSync", null, 30_000)
        val again = dart("initializeSDK", hashMapOf<String, Any>(), 1_000)

        assertEquals("Success", bi.getString("Status"))
        val rows = JSONObject(bi.getString("BITable")).getJSONArray("0")
        assertEquals(listOf(10, "39"), listOf(rows.length(), rows.getJSONObject(9).getString("AGE")))
        val written = JSONObject(pdfReply.value as String)
        assertEquals(pdf.path, written.getString("filePath"))
        assertTrue(written.getString("quotationId").isNotEmpty() && pdf.length() > 0)
        assertEquals("Sync Success", sync.value)
        assertTrue(URL(baseUrl + "SaveQuotation").readText().contains(written.getString("quotationId")))
        assertEquals(true, again.value)
    }

    @Test
    fun n_aPwdRiderAloneCountsInTheRiderTotals() {
        val row = JSONObject(mapOf("ANN_PREM_YEARLY" to 1000, "SA" to 100000, "MODAL_PREM" to 1000, "PREMIUMRATE" to 10,
            "MODAL_PREM_TAX" to 1045, "TAX_MP" to 45))
        val inputs = JSONObject(mapOf("@PR_ID" to 1, "@RD_MODAL_PREM_60006" to 500, "@RD_TAX_60006" to 90, "@RD_TAX2_60006" to 45))
        val result = LorraLioUtils.getProductBi(JSONObject().put("BITable", JSONObject().put("0", JSONArray(listOf(row, row))))
            .put("InputParameters", inputs)) as Map<*, *>

        assertEquals(listOf(500.0, 90.0, 45.0),
            listOf("calcTotalRirdersPremium", "calcTotalRidersPremiumY1GST", "calcTotalRidersPremiumY2GST").map { result[it] })
    }

    private fun settle() {
        Thread.sleep(300)
        idle()
    }
}
