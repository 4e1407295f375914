/*
 * Lets a list field accept a JSON object in place of an array. Before the wrapped list serializer
 * decodes, the element is rewritten into an array. Encoding is left unchanged because only the
 * deserialize transform is overridden.
 */
package app.EvsaTor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.buildJsonArray

class JsonObjectToArraySerializer<T : Any>(
    serializer: KSerializer<T>
) : JsonTransformingSerializer<T>(serializer) {
    companion object {
        /**
         * Shared instance for lists decoded with VoicePhraseSerializer2, so input {"a":x,"b":y} is
         * read as [x,y].
         */
        val INSTANCE = JsonObjectToArraySerializer(ListSerializer(VoicePhraseSerializer2))
    }

    // An object becomes an array of its values; any other non-array element becomes an empty array.
    override fun transformDeserialize(element: JsonElement): JsonElement =
            if (element is JsonArray) element else buildJsonArray {
                (element as? JsonObject)?.forEach {
                    add(it.value)
                }
            }
}
