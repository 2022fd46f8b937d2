/*
 * Writes an UpdateQuotationRequest as an object with "QuotationId" and an "UpdateInputs" array; a
 * null request writes nothing.
 */
package lorralio.com.nvestlibrary.json

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

import lorralio.com.nvestlibrary.models.UpdateQuotationRequest

class UpdateQuotationRequestSerializer : JsonSerializer<UpdateQuotationRequest?>() {
    override fun serialize(value: UpdateQuotationRequest?, gen: JsonGenerator?, serializers: SerializerProvider?) {
        gen?.apply {
            value?.let { value->
                writeStartObject()
                writeStringField("QuotationId",value.quotationId)
                writeArrayFieldStart("UpdateInputs")

                // Each updated parameter becomes its own object with lowercase "key" and "value"
                // fields, written in iteration order, so two params yield two array objects.
                value.updatedParams.forEach {
                    writeStartObject()
                    writeStringField("key", it.key)
                    writeStringField("value",it.value)
                    writeEndObject()
                }

                // The array must be closed before the outer object, matching the order in which
                // they were opened.
                writeEndArray()
                writeEndObject()

            }
        }
    }
}
