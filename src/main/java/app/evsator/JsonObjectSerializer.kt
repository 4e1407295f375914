/*
 * Deserializes a quiz question with QuizQuestion's own serializer, first replacing any JSON value
 * that is not an object with an empty object; instance is a shared ready copy.
 */
package app.evsator

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

class JsonObjectSerializer : JsonTransformingSerializer<QuizQuestion>(QuizQuestion.serializer())
{

    override fun transformDeserialize(element: JsonElement): JsonElement = when (element) {
        is JsonObject -> element
        else -> JsonObject(emptyMap())
    }

    companion object
    {

        val instance: JsonObjectSerializer = JsonObjectSerializer()
    }

}
