/*
 * Covers starting and closing BiTool through the shared fixture. A start copies the database,
 * stores the agent id and reports ready. A close shuts the database and clears the dynamic params,
 * and a restart is ready even with a failing server. The error paths check that too little
 * internal space stops the start silently and that an unreachable server reaches the exception
 * handler.
 */
package org.lorralio

import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.commonMethod.GenericDTO
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import server.Server

/** BiTool's start and close, with the start's error paths. */
@RunWith(RobolectricTestRunner::class)
class BiToolTest {

    private val fixture = BiFixture()
    /**
     * Nullable because some tests start the tool later or not at all; tearDown closes whichever
     * one is left.
     */
    private var biTool: BiTool? = null

    @After
    fun tearDown() = fixture.stop(biTool)

    @Test
    fun startCopiesTheDatabaseRegistersTheDeviceAndIsReady() {
        biTool = fixture.start()
        fixture.await("onBiToolReady")
        assertTrue(fixture.activity.getDatabasePath("bharti_axa_141.db").exists())
        assertEquals("10001", CommonMethod.getDataFromKeyValueStore("@AGENTID").value)
    }

    @Test
    fun closeClosesTheDatabaseAndASecondStartIsReadyWithoutTheServer() {
        biTool = fixture.start()
        fixture.await("onBiToolReady")
        GenericDTO.addDynamicParam("@PR_ID", "1")
        biTool!!.close()
        assertFalse(LorralioAssetDatabaseAccess.checkIfDbIsOpen())
        assertNull(GenericDTO.getDynamicParamByKey("@PR_ID"))

        Server.failing = true
        biTool = fixture.start()
        fixture.await("onBiToolReady")
        // Only the two ready callbacks came, so the failing server raised no error on the second
        // start.
        assertEquals(listOf("onBiToolReady", "onBiToolReady"), fixture.calls.map { it.first })
        assertEquals("10001", CommonMethod.getDataFromKeyValueStore("@AGENTID").value)
    }

    @Test
    fun tooLittleFreeInternalSpaceCopiesNothingAndNeverGetsReady() {
        ShadowStatFs.registerStats(fixture.activity.filesDir.path, 51200, 51200, 51200)   // 200 MB
        // Internal space is the only thing short here; external storage has room.
        ShadowStatFs.registerStats(fixture.activity.externalCacheDir!!.path, 262144, 262144, 262144)   // external storage is free
        biTool = fixture.start()
        // Three seconds of idling with no callback at all shows that the start stopped without a
        // ready or an error.
        fixture.idleFor(3000)
        assertFalse(fixture.activity.getDatabasePath("bharti_axa_141.db").exists())
        assertTrue(fixture.calls.isEmpty())
    }

    @Test
    fun serverDownReachesTheExceptionHandler() {
        // Stopped before the start, so the first request finds no listener.
        fixture.server.stop(0)
        biTool = fixture.start()
        val error = fixture.await("onError") as Exception
        assertTrue(error.toString(), error is java.io.IOException)
        assertTrue(fixture.calls.none { it.first == "onBiToolReady" })
    }
}
