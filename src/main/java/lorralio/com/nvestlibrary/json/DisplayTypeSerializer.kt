/*
 * Writes a DisplayType as a JSON string of its displayTypeValue; a null DisplayType passes null to
 * writeString, which Jackson writes as JSON null.
 */
package lorralio.com.nvestlibrary.json

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

import lorralio.com.nvestlibrary.lorralioWebModel.DisplayType

class DisplayTypeSerializer : JsonSerializer<DisplayType?>() {
    override fun serialize(value: DisplayType?, gen: JsonGenerator?, serializers: SerializerProvider?) {
        gen?.writeString(value?.displayTypeValue)
    }

}
