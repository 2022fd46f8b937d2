/*
 * Converts a string map to and from a JSON array of {key, value} objects with Gson, writes
 * BiResponse through the shared Jackson mapper, and reads typed fields from Jackson nodes.
 */
package lorralio.com.nvestlibrary

import com.fasterxml.jackson.databind.JsonNode
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import lorralio.com.nvestlibrary.di.module.JsonModule
import org.lorralio.bi.BiResponse

fun Map<String, String>?.toInputJson(): String {
    val jArray = JsonArray()
    val gson = Gson()

    this?.forEach {
        val key = it.key
        val value = it.value
        val jsonObject = JsonObject()

        jsonObject.addProperty("key", key)
        // Text that parses as a JSON object is nested as an object; anything else, such as "25",
        // stays a JSON string.
        jsonObject.add("value", try { JsonParser.parseString(value).asJsonObject } catch (e: Exception) { gson.toJsonTree(value) })

        jArray.add(jsonObject)
    }

    return jArray.toString()
}

/**
 * A null receiver gives an empty map.
 */
fun String?.toInputParameters(): Map<String, String> {
    val inputParameters = mutableMapOf<String, String>()
    val gson = Gson()

    this?.let {
        val jArray = gson.fromJson(this, JsonArray::class.java)

        jArray.forEach {
            val key = it.asJsonObject.getAsJsonPrimitive("key").asString
            // Each value must be a JSON primitive, and it is read back as its text.
            val value = it.asJsonObject.getAsJsonPrimitive("value").asString

            inputParameters[key] = value
        }
    }

    return inputParameters
}

fun BiResponse.toJson() = JsonModule.getJsonMapper().writeValueAsString(this)

/**
 * The field must exist, because get returns null for a missing name.
 */
fun JsonNode.getInt(fieldName: String) = get(fieldName).asInt()

fun JsonNode.getDouble(fieldName: String) = get(fieldName).asDouble()

fun JsonNode.getString(fieldName: String): String = get(fieldName).asText()
