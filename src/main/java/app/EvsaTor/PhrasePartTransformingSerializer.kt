/*
 * Adapts a compact JSON form of a phrase to the object form PhrasePartSerializer expects. Before
 * decoding, each array item that is a primitive or an array becomes an object with "string" and
 * "array" keys, one of them null. Only decoding is transformed, so encoded output keeps the object
 * form.
 */
package app.EvsaTor

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.jsonArray

class PhrasePartTransformingSerializer(
    serializer: KSerializer<*>,
) : JsonTransformingSerializer<List<PhrasePart>>(serializer as KSerializer<List<PhrasePart>>) {
    companion object {
        @JvmField
        val INSTANCE = PhrasePartTransformingSerializer(
            ListSerializer(PhrasePart.Companion.serializer())
        )
    }

    // Wraps each primitive or array of the phrase into a {"string", "array"} object
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // For example, ["a", ["b"]] becomes
        // [{"string":"a","array":null},{"string":null,"array":["b"]}]. A JSON null item is also a
        // JsonPrimitive, so it yields both keys null. A root that is not an array makes jsonArray
        // throw.
        return JsonArray(element.jsonArray.map {
            when (it) {
                is JsonPrimitive -> JsonObject(
                    mapOf(
                        Pair("string", it),
                        Pair("array", JsonNull),
                    )
                )
                is JsonArray -> JsonObject(
                    mapOf(
                        Pair("string", JsonNull),
                        Pair("array", it),
                    )
                )
                else -> JsonNull
            }
        })
    }
}
