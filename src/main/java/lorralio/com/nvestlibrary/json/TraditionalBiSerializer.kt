/*
 * Writes a TraditionalBi as an object with a "Table" array holding one object per row, mapping
 * column names to text.
 */
package lorralio.com.nvestlibrary.json

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

import org.lorralio.bi.BiOutput

class TraditionalBiSerializer : JsonSerializer<BiOutput.TraditionalBi>() {
    override fun serialize(value: BiOutput.TraditionalBi?, gen: JsonGenerator?, serializers: SerializerProvider?) {
        val biData: Map<Int, Map<String,String>>? = value?.biData
        gen?.writeStartObject()
        // With null biData the result is an empty object {} and has no Table field.
        if (biData != null) {
            gen?.writeFieldName("Table")
            gen?.writeStartArray()
            // The integer row keys are dropped, so array order is the map's iteration order, not a
            // key sort.
            biData.forEach {(_, rowValues) ->
                gen?.writeObject(rowValues)
            }
            gen?.writeEndArray()
        }
        gen?.writeEndObject()
    }
}
