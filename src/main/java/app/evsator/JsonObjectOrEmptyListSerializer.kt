package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Only decoding is transformed. Any element that is not an object, null and strings included, is
 * decoded as an empty object. Encoding passes through unchanged.
 */
class JsonObjectOrEmptyListSerializer(
    dataSerializer: KSerializer<ShowList>
) : JsonTransformingSerializer<ShowList>(dataSerializer) {

    // If the element is a JSON object, return it as-is.
    // Otherwise (e.g., it's the empty array `[]`), return an empty JSON object `{}`.
    override fun transformDeserialize(element: JsonElement): JsonElement =
        if (element is JsonObject) element else JsonObject(emptyMap())

    /**
     * A shared instance wrapping ShowList.serializer().
     */
    companion object {
        val INSTANCE = JsonObjectOrEmptyListSerializer(ShowList.Companion.serializer() as KSerializer<ShowList>)
    }
}
