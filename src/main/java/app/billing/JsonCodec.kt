package app.billing

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The JSON steps the screens and caches repeat, on [AppUtils.json]: a value that does not encode or
 * decode gives null (and is logged), it does not throw.
 */
object JsonCodec {
    @JvmField
    val json: Json = AppUtils.json

    @JvmStatic
    fun <T> encode(serializer: KSerializer<T>, value: T): String? = AppUtils.encodeToJson(serializer, value)

    @JvmStatic
    fun <T> encodeToJson(serializer: KSerializer<T>, value: T): String? = AppUtils.encodeToJson(serializer, value)

    /** Null text (nothing cached) decodes to null too. */
    @JvmStatic
    fun <T> decode(string: String?, deserializer: KSerializer<T>): T? =
        if (string.isNullOrEmpty()) null else AppUtils.decodeFromJson(string, deserializer)

    @JvmStatic
    fun <T> decodeFromJson(string: String, deserializer: KSerializer<T>): T? = AppUtils.decodeFromJson(string, deserializer)

    /** The same as [decode] under the name the response handlers use. */
    @JvmStatic
    fun <T> decodeOrNull(string: String, deserializer: KSerializer<T>): T? = AppUtils.decodeFromJson(string, deserializer)

    @JvmStatic
    fun parseJsonObject(string: String): JsonElement? = AppUtils.parseJsonObject(string)

    @JvmStatic
    fun parse(string: String): JsonElement? = AppUtils.parseJsonObject(string)

    @JvmStatic
    fun parseElement(string: String): JsonElement? = AppUtils.parseJsonObject(string)

    /**
     * The server's error text in a reply body: its "message", else its "errors" (the first one when
     * a list). Null when the body is not a JSON object or has neither.
     */
    @JvmStatic
    fun getErrorMessage(body: String): String? {
        val root = parseJsonObject(body) as? JsonObject ?: return null
        (root["message"] as? JsonPrimitive)?.let { return it.content }
        return when (val errors = root["errors"]) {
            is JsonPrimitive -> errors.content
            is JsonArray -> (errors.firstOrNull() as? JsonPrimitive)?.content
            else -> null
        }
    }
}
