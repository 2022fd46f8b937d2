/*
 * Drives the plugin under Robolectric by sending method calls over its channel on a real
 * FlutterEngine. Each test checks both the replies and what reaches a local HTTP server. Each test
 * instance starts its own Server on a free port, and the plugin is given that port through baseUrl
 * at initialize. received polls that server for what it has stored. Server.failing is a shared
 * switch that makes the server fail, and stop clears it so later tests start with a working
 * server.
 */
package com.dalterix.flutterenalytics

import android.app.Activity
import com.dalterix.Reply
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.Server
import java.net.URL

/** Enalytics is one per process, so the test that finds it uninitialised runs first. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class FlutterenalyticsPluginTest {
    private val channel = "com.dalterix.flutterenalytics/Enalytics"
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val engine = FlutterEngine(activity)
    /**
     * Port 0 lets the system pick a free port. JUnit builds a new instance per test, so each test
     * gets its own server.
     */
    private val server = Server.start(0)
    private val baseUrl = "http://127.0.0.1:${server.address.port}/"

    @After
    fun stop() {
        Server.failing = false
        server.stop(0)
    }

    /**
     * Each call gets its own Reply to record the plugin's answer.
     */
    private fun call(method: String, args: Map<String, Any>?): Reply =
        Reply().also { engine.dartExecutor.send(channel, method, args, it) }

    private fun initialize() = call("initialize", mapOf("appId" to 5, "userId" to "agent-9", "baseUrl" to baseUrl,
        "distinctId" to "device-1", "peopleProperties" to hashMapOf("city" to "Pune")))

    /**
     * Polls GET baseUrl+path every 50 ms until the JSON array holds at least count entries. After
     * 10 seconds it gives back whatever it has, so a short list fails the asserts that follow
     * instead of hanging.
     */
    private fun received(path: String, count: Int): JSONArray {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            val list = JSONArray(URL(baseUrl + path).readText())
            if (list.length() >= count || System.currentTimeMillis() > deadline) return list
            Thread.sleep(50)
        }
    }

    @Test
    fun a_sendsPeoplePropertiesAndEventsToTheServer() {
        FlutterenalyticsPlugin().onAttachedToEngine(FlutterPluginBinding(activity.applicationContext, engine))
        // Sent before initialize, the event must be refused with the error code and this detail.
        val early = call("sendEvent", mapOf("eventName" to "open", "properties" to hashMapOf<String, String>()))
        assertEquals("error", early.errorCode)
        assertEquals("Initialize Enalytic before sending event", early.details)

        initialize()
        call("sendEvent", mapOf("eventName" to "quote", "properties" to hashMapOf("plan" to "Term")))

        val people = received("setUserDetails", 1).getJSONObject(0)
        assertEquals("Pune", people.getJSONObject("properties").getString("city"))
        assertEquals("agent-9", people.getString("userId"))
        val event = received("setUserEventDetails", 1).getJSONObject(0)
        assertEquals("quote", event.getString("event"))
        assertEquals("Term", event.getJSONObject("properties").getString("plan"))
        assertEquals(5, event.getInt("appId"))
        assertEquals("device-1", event.getString("distinctId"))
        assertEquals("Android 15", call("getPlatformVersion", null).value)
    }

    @Test
    fun b_keepsEventsWhileTheServerFailsAndSendsThemWhenItIsBack() {
        // Attaches through the older Registrar entry point instead of the engine binding.
        FlutterenalyticsPlugin.registerWith(object : PluginRegistry.Registrar {
            override fun messenger() = engine.dartExecutor
            override fun context() = activity.applicationContext
        })
        // The server fails while the first event goes out, yet both events must arrive in send
        // order once it is back.
        Server.failing = true
        initialize()
        call("sendEvent", mapOf("eventName" to "offline", "properties" to hashMapOf<String, String>()))
        Thread.sleep(500)
        Server.failing = false

        call("sendEvent", mapOf("eventName" to "online", "properties" to hashMapOf<String, String>()))

        val events = received("setUserEventDetails", 2)
        assertEquals(listOf("offline", "online"), (0 until events.length()).map { events.getJSONObject(it).getString("event") })
    }

    @Test
    fun c_initializeAnswersWithAndWithoutItsArguments() {
        FlutterenalyticsPlugin().onAttachedToEngine(FlutterPluginBinding(activity.applicationContext, engine))
        // Without baseUrl and distinctId, initialize answers with an error.
        assertEquals("error", call("initialize", mapOf("appId" to 5, "userId" to "agent-9")).errorCode)
        val answers = mutableListOf<Any?>()
        // A fresh Result collects every answer, to check that a full initialize answers exactly
        // once, with success and a null result.
        engine.dartExecutor.send(channel, "initialize", mapOf("appId" to 5, "userId" to "agent-9", "baseUrl" to baseUrl,
            "distinctId" to "device-1"), object : MethodChannel.Result {
            override fun success(result: Any?) { answers.add(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers.add(errorCode) }
            override fun notImplemented() { answers.add("notImplemented") }
        })
        assertEquals(listOf(null), answers)
    }
}
