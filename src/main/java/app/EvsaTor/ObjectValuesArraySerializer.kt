package app.EvsaTor

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonTransformingSerializer

class ObjectValuesArraySerializer<T : Any>(valueSerializer: KSerializer<T>) : JsonTransformingSerializer<T>(valueSerializer) {
    // An object is read as the array of its values; anything else that is not an array becomes an empty array
    override fun transformDeserialize(element: JsonElement): JsonElement =
        when (element) {
            is JsonArray -> element
            is JsonObject -> {
                // Values keep the order of element.keys. For example, {"a": x, "b": y} becomes [x,
                // y].
                val ordered = element.keys.mapNotNull { key -> element[key] }
                JsonArray(ordered)
            }
            else -> JsonArray(mutableListOf())
        }

    companion object {
        /**
         * Listening uses this to read its right field as a list.
         */
        @JvmField
        val rightsSerializer = ObjectValuesArraySerializer(ListSerializer(LocalizedText.Companion.serializer()))
    }
}
