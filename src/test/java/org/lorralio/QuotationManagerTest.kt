/*
 * Runs the quotation manager under Robolectric through a BiFixture. JUnit builds a new instance
 * for each test, so the field initialisers start the tool and await "onBiToolReady" before every
 * test, and tearDown stops that tool afterwards. One test generates a BI, updates its inputs and
 * follows the new name into the stored quotation row and then into the next sync. The other test
 * expects an unknown id to throw IllegalStateException to the caller.
 */
package org.lorralio

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** updateQuotationInputs. */
@RunWith(RobolectricTestRunner::class)
class QuotationManagerTest {

    private val fixture = BiFixture()
    private val biTool = fixture.start().also { fixture.await("onBiToolReady") }

    @After
    fun tearDown() = fixture.stop(biTool)

    @Test
    fun updateReachesTheQuotationRowAndTheNextSync() {
        biTool.getBiGenerator().generateBi(BiGeneratorTest.inputs())
        val id = JSONObject(fixture.await("biResponse") as String).getString("QuotationId")

        biTool.getQuotationManager().updateQuotationInputs(id, mapOf("@LI_NAME" to "Asha Rao"))
        assertEquals("Success", JSONObject(fixture.await("quotationInputResponse") as String).getString("Status"))
        assertTrue(fixture.quotation(id, "InputString")!!.contains("Asha Rao"))

        biTool.getBiGenerator().syncQuotations()
        fixture.await("syncResponse")
        // The updated name must show up in the InputJSON of the first quotation that the sync
        // stored.
        assertTrue(JSONArray(fixture.stored("SaveQuotation")).getJSONObject(0).getString("InputJSON").contains("Asha Rao"))
    }

    @Test
    fun anUnknownQuotationIsThrownToTheCaller() {
        assertThrows(IllegalStateException::class.java) {
            biTool.getQuotationManager().updateQuotationInputs("404", mapOf("@LI_NAME" to "Asha Rao"))
        }
    }
}
