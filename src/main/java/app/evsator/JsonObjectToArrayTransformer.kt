/*
 * Lets a list of TrainingWord be read from JSON that holds either an array or an object. An array
 * passes through unchanged, and an object is replaced by an array of its values with the keys
 * dropped. Only decoding is changed, so the list is always written as a plain array.
 */
package app.evsator

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

object JsonObjectToArrayTransformer: JsonTransformingSerializer<List<TrainingWord>>(ListSerializer(TrainingWord.serializer())) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        val elm: JsonElement
        if (element is JsonArray) {
            elm = element
        } else {
            // An object is turned into an array of its values
            val list = mutableListOf<JsonElement>()
            // Any other element, such as a JSON primitive or null, is not an object, so it becomes
            // an empty array and decodes to an empty list.
            if (element is JsonObject) {
                element.keys.forEach {
                    if (element[it] != null) {
                        list.add(element[it]!!)
                    }
                }
            }
            elm = JsonArray(list)
        }
        return elm
    }
}
