/*
 * Wraps another serializer so a JSON list is decoded only from its object entries. [{...}, 3, "x",
 * {...}] reaches the wrapped serializer as [{...}, {...}], while a null, object or primitive
 * becomes []. Only decoding is changed.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Keeps only the objects of an array; anything that is not an array becomes an empty one.
 */
class JsonObjectListFilter<T : Any> : JsonTransformingSerializer<T> {
    
    constructor(item: KSerializer<T>): super(item)

    protected override fun transformDeserialize(element: JsonElement): JsonElement {
        if (element is JsonArray) {
            val arrayList = ArrayList<JsonElement>()
            val it = element.iterator()
            while (it.hasNext()) {
                val next = it.next()
                if (next is JsonObject) {
                    arrayList.add(next)
                }
            }
            // The kept objects stay in their original order.
            return JsonArray(arrayList)
        }
        return JsonArray(emptyList())
    }
}
