/*
 * Decodes a list of strings leniently. An array is passed through unchanged. An object is replaced
 * by an array of its values, in the object's key order. Any other element becomes an empty list.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

class StringListSerializer(serializer: KSerializer<List<String>>) :
    JsonTransformingSerializer<List<String>>(serializer) {

    // An object is turned into an array of its values; anything else but an array becomes an empty array
    override fun transformDeserialize(element: JsonElement): JsonElement {
        if (element is JsonArray) {
            return element
        }
        val list = ArrayList<JsonElement>()
        // For example, {"a":"x","b":"y"} becomes ["x","y"], and a bare string or null becomes [].
        val obj = element as? JsonObject
        if (obj != null) {
            for (key in obj.keys) {
                val value = obj[key]
                if (value != null) {
                    list.add(value)
                }
            }
        }
        return JsonArray(list)
    }

    companion object {
        /**
         * A shared instance built on a plain list-of-strings serializer.
         */
        val INSTANCE = StringListSerializer(ListSerializer(String.serializer()))
    }
}
