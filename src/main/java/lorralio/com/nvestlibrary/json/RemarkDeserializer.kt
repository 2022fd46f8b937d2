/*
 * Produces Remark.BiGenerated for every input without reading the parser, so the JSON content
 * never changes the result.
 */
package lorralio.com.nvestlibrary.json

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

import org.lorralio.bi.model.Remark

class RemarkDeserializer : JsonDeserializer<Remark>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Remark {
        return Remark.BiGenerated
    }
}
