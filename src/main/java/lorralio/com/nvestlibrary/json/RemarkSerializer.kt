/*
 * Writes a Remark as its remark property through writeObject, so that value's type decides the
 * JSON form; a null Remark becomes JSON null.
 */
package lorralio.com.nvestlibrary.json

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

import org.lorralio.bi.model.Remark

class RemarkSerializer : JsonSerializer<Remark?>() {
    override fun serialize(value: Remark?, gen: JsonGenerator?, serializers: SerializerProvider?) {
        gen?.writeObject(value?.remark)
    }

}
