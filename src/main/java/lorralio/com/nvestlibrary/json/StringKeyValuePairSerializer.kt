/*
 * Writes a StringKeyValuePair as an object with capitalised "Key" and "Value" fields.
 */
package lorralio.com.nvestlibrary.json

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

import lorralio.com.nvestlibrary.models.StringKeyValuePair

class StringKeyValuePairSerializer : JsonSerializer<StringKeyValuePair?>() {
    override fun serialize(value: StringKeyValuePair?, gen: JsonGenerator?, serializers: SerializerProvider?) {
        // A null pair writes nothing at all, not even JSON null, so the caller's output has no
        // value at that point.
        value?.let {
            gen?.writeStartObject()
            gen?.writeStringField("Key",value.key)
            gen?.writeStringField("Value",value.value)
            gen?.writeEndObject()
        }
    }

}
