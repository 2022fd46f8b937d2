/*
 * Reads a JSON object whose "0" field holds one table of flat row objects and whose optional "1"
 * field holds a second table, and returns a BiOutput. With no usable second table the result is
 * TraditionalBi; otherwise it is UlipBi holding both tables in order.
 */
package lorralio.com.nvestlibrary.json

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

import org.lorralio.bi.BiOutput

class BiOutputDeserializer : JsonDeserializer<BiOutput>() {

    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): BiOutput {
        // A null parser or codec leaves node null, which gives two empty maps and a TraditionalBi
        // with no rows.
        val node: JsonNode? = p?.codec?.readTree(p)
        val firstBiNode: Iterable<JsonNode>? = node?.get("0")
        val secondBiNode: Iterable<JsonNode>? = node?.get("1")

        val firstBi: Map<Int, Map<String,String>> = firstBiNode?.let { extractBi(it) } ?: emptyMap()
        val secondBi: Map<Int, Map<String,String>> = secondBiNode?.let { extractBi(it) } ?: emptyMap()

        // A missing "1" field or an empty array both make secondBi empty and select TraditionalBi.
        return if (secondBi.isEmpty()) BiOutput.TraditionalBi(firstBi)
        else BiOutput.UlipBi(biData = listOf(firstBi,secondBi))    }

    private fun extractBi(biJson : Iterable<JsonNode>) : Map<Int, Map<String,String>> {
        val biMap = mutableMapOf<Int, Map<String,String>>()
        biJson.forEachIndexed { index, biRawValue ->
            val biValueMap = mutableMapOf<String, String >()
            biRawValue.fieldNames().forEach {key ->
                val value = biRawValue.get(key).asText()
                biValueMap[key] = value
            }
            // Row keys start at 1, so the third array element is stored under key 3, and a number
            // field such as 12.5 is kept as the text "12.5".
            biMap[index+1] = biValueMap
        }
        return biMap
    }
}
