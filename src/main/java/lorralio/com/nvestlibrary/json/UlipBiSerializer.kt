/*
 * Writes a UlipBi as one object with two arrays of row objects, the first table under "4%" and the
 * second under "8%", and drops the integer row keys.
 */
package lorralio.com.nvestlibrary.json

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

import org.lorralio.bi.BiOutput

class UlipBiSerializer : JsonSerializer<BiOutput.UlipBi?>() {

    override fun serialize(value: BiOutput.UlipBi?, gen: JsonGenerator?, serializers: SerializerProvider?) {
        val biData: List<Map<Int, Map<String, String>>>? = value?.biData
        gen?.writeStartObject()
        if (biData != null) {
            // Position in the list decides the label: index 0 is written as "4%" and index 1 as
            // "8%", and any later tables are not written.
            writeBiData(gen, "4%" , biData[0])
            writeBiData(gen, "8%" , biData[1])
        }
        gen?.writeEndObject()
    }

    private fun writeBiData(gen: JsonGenerator?, fieldName: String, biData: Map<Int, Map<String, String>>) {
        gen?.writeFieldName(fieldName)
        gen?.writeStartArray()
        biData.forEach { (_, row) ->
            gen?.writeObject(row)
        }
        gen?.writeEndArray()
    }
}
