/*
 * Writes a BiRow as a JSON string holding its biRow text; a null BiRow passes null to writeString,
 * which Jackson writes as JSON null.
 */
package lorralio.com.nvestlibrary.json

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

import lorralio.com.nvestlibrary.lorralioWebModel.BiRow

class BiRowSerializer : JsonSerializer<BiRow?>() {
    override fun serialize(value: BiRow?, gen: JsonGenerator?, serializers: SerializerProvider?) {
        gen?.writeString(value?.biRow)
    }

}
