package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** A catalogue section as the server sends it: a title, the link parameters and its previews. */
class CatalogPreviewsSerializerTest {
    @Suppress("UNCHECKED_CAST")
    private val serializer = CatalogPreviews.Companion.serializer<String>(String.serializer()) as KSerializer<Any>

    @Test
    fun readsASectionAndWritesBackOnlyWhatIsSet() {
        val json = """{"title":"New","previews":["a","b"]}"""
        val section = Json.decodeFromString(serializer, json) as CatalogPreviews
        assertEquals("New", section.title)
        assertNull(section.urlParameters)
        assertEquals(listOf("a", "b"), section.previews)
        assertEquals(json, Json.encodeToString(serializer, section))
    }
}
