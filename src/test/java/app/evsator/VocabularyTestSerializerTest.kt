package app.evsator

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The vocabulary test's state as the server sends it and as it is sent back. */
class VocabularyTestSerializerTest {
    @Test
    fun readsTheStateAndWritesBackOnlyWhatIsSet() {
        val json = """{"id":7,"done":true,"level":3,"vocabularyCount":4200}"""
        val test = Json.decodeFromString(FilterOptions.Companion.serializer(), json)
        assertEquals(7, test.minLength)
        assertTrue(test.ignoreCase)
        assertEquals(3, test.minCount)
        assertEquals(4200, test.limit)
        assertNull(test.maxCount)
        assertNull(test.sortOrder)
        assertEquals(json, Json.encodeToString(VocabularyTestSerializer, test))
    }
}
