/*
 * Builds one shared Jackson mapper with Kotlin class support and the library's own serializers and
 * deserializers registered by type. Unknown JSON properties are skipped instead of failing the
 * read. The web client's Jackson converter and Java callers reach the mapper through the field or
 * getJsonMapper().
 */
package lorralio.com.nvestlibrary.di.module

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.module.kotlin.kotlinModule
import lorralio.com.nvestlibrary.json.BiOutputDeserializer
import lorralio.com.nvestlibrary.json.BiRowSerializer
import lorralio.com.nvestlibrary.json.DisplayTypeSerializer
import lorralio.com.nvestlibrary.json.RemarkDeserializer
import lorralio.com.nvestlibrary.json.RemarkSerializer
import lorralio.com.nvestlibrary.json.StringKeyValuePairSerializer
import lorralio.com.nvestlibrary.json.TraditionalBiSerializer
import lorralio.com.nvestlibrary.json.UlipBiSerializer
import lorralio.com.nvestlibrary.json.UpdateQuotationRequestSerializer
import lorralio.com.nvestlibrary.lorralioWebModel.BiRow
import lorralio.com.nvestlibrary.lorralioWebModel.DisplayType
import lorralio.com.nvestlibrary.models.StringKeyValuePair
import lorralio.com.nvestlibrary.models.UpdateQuotationRequest
import org.lorralio.bi.BiOutput
import org.lorralio.bi.model.Remark

/**
 * The one Jackson mapper of the library: Kotlin classes, the serializers of the json package, and
 * unknown properties ignored.
 */
object JsonModule {

    @JvmField
    val jsonMapper: JsonMapper = JsonMapper.builder()
        .addModule(kotlinModule())
        .addModule(SimpleModule("LorralioJsonModule").apply {
            // Each serializer is tied to the class it is registered for.
            addSerializer(StringKeyValuePair::class.java, StringKeyValuePairSerializer())
            addSerializer(BiRow::class.java, BiRowSerializer())
            addSerializer(DisplayType::class.java, DisplayTypeSerializer())
            addSerializer(Remark::class.java, RemarkSerializer())
            // The two BiOutput subtypes each get their own writer, while reading any BiOutput goes
            // through the single deserializer below.
            addSerializer(BiOutput.TraditionalBi::class.java, TraditionalBiSerializer())
            addSerializer(BiOutput.UlipBi::class.java, UlipBiSerializer())
            addSerializer(UpdateQuotationRequest::class.java, UpdateQuotationRequestSerializer())
            addDeserializer(BiOutput::class.java, BiOutputDeserializer())
            // Remark has both a reader and a writer, so it round-trips through the same mapper.
            addDeserializer(Remark::class.java, RemarkDeserializer())
        })
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .build()

    /**
     * Java-style static accessor for the same instance.
     */
    @JvmStatic
    fun getJsonMapper(): JsonMapper = jsonMapper
}
