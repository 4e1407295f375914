/*
 * Decodes a list of SingleValue2 leniently. An array passes through unchanged, and an object is
 * replaced by an array of its values. Any other element becomes an empty list.
 * LessonWithMentorSerializer uses INSTANCE for its videos element.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

class VideoListSerializer(serializer: KSerializer<List<SingleValue2>>) :
    JsonTransformingSerializer<List<SingleValue2>>(serializer) {

    // An object is turned into an array of its values; anything else but an array becomes an empty array
    override fun transformDeserialize(element: JsonElement): JsonElement {
        if (element is JsonArray) {
            return element
        }
        val list = ArrayList<JsonElement>()
        // For example, {"1":{...},"2":{...}} becomes [{...},{...}]. Each value is then decoded by
        // the SingleValue2 serializer.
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
         * A shared instance. Each list item is decoded with SingleValue2's companion serializer.
         */
        val INSTANCE = VideoListSerializer(ListSerializer(SingleValue2.Companion.serializer() as KSerializer<SingleValue2>))
    }
}
