/*
 * Lets a list of Dialog2 be read from JSON holding either an array or an object. The object's
 * values are gathered into an array in the object's own order, and the wrapped list serializer
 * decodes them.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * ValuesListSerializer -- collects the values of a JSON object into a bare array.
 */
class ValuesListSerializer(
    tSerializer: KSerializer<List<Dialog2>>
) : JsonTransformingSerializer<List<Dialog2>>(tSerializer) {

    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Arrays pass through unchanged, and anything that is neither an array nor an object
        // becomes an empty list.
        if (element is JsonArray) return element
        val result = mutableListOf<JsonElement>()
        val obj = element as? JsonObject ?: return JsonArray(result)
        // Keys are dropped, so {"a":X,"b":Y} becomes [X,Y].
        for ((_, v) in obj) result += v
        return JsonArray(result)
    }

    companion object {
        /**
         * instance returns this same object on every read.
         */
        val default: ValuesListSerializer = ValuesListSerializer(ListSerializer(Dialog2.Companion.serializer() as KSerializer<Dialog2>))

        /** The name DictionaryFullWordWordSerializer reads for element 8 "parts_of_speech". */
        val instance: ValuesListSerializer get() = default
    }
}
