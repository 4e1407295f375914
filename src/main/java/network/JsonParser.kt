package network

import app.billing.AppUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** Reads response bodies with the app's Json (AppUtils.json); text that doesn't parse gives null. */
object JsonParser {
    val json: Json
        get() = AppUtils.json

    fun <T> decodeOrNull(string: String, deserializer: KSerializer<T>): T? = AppUtils.decodeFromJson(string, deserializer)

    fun <T> decode(string: String, deserializer: KSerializer<T>): T? = AppUtils.decodeFromJson(string, deserializer)

    fun parseElement(string: String): JsonElement? = AppUtils.parseJsonObject(string)

    fun parse(string: String): JsonElement? = AppUtils.parseJsonObject(string)
}
