/*
 * Wraps the TestingLesson serializer so that JSON input is reshaped before decoding, while
 * encoding passes through unchanged.
 */
package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.TestingLesson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

class TestingLessonSerializer2(serializer: KSerializer<TestingLesson>) : JsonTransformingSerializer<TestingLesson>(serializer) {
    companion object {

        /**
         * INSTANCE is the shared wrapper used for the testing_lesson element. For example, a
         * string or array there decodes as {} instead of failing.
         */
        val INSTANCE = TestingLessonSerializer2(TestingLesson.serializer())
    }

    // Anything that is not a JSON object is read as an empty one
    override fun transformDeserialize(element: JsonElement): JsonElement =
        if (element is JsonObject) element else JsonObject(emptyMap())
}
