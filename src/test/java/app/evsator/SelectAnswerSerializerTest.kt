package app.evsator

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The stored answer of a select-the-answer step in a teacher lesson's local progress. */
class SelectAnswerSerializerTest {
    @Test
    fun absentFieldsReadAsTheirDefaultsAndDefaultsAreNotWritten() {
        val answer = Json.decodeFromString(SelectAnswer.serializer(), "{}")
        assertEquals(emptyList<String>(), answer.correctAnswer)
        assertNull(answer.wrongAnswer)
        assertEquals("{}", Json.encodeToString(SelectAnswerSerializer, answer))
    }

    @Test
    fun keepsBothListsThroughARoundTrip() {
        val text = """{"correctAnswer":["went"],"wrongAnswer":[{"first":"goed","second":false},{"first":"went","second":true}]}"""
        val answer = Json.decodeFromString(SelectAnswerSerializer, text)
        assertEquals(SelectAnswer(listOf("went"), listOf("goed" to false, "went" to true)), answer)
        assertEquals(text, Json.encodeToString(SelectAnswerSerializer, answer))
    }
}
