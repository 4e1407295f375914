/*
 * Registers GetTriggersDeserializer for TriggersResponse on a Gson instance and reads hand-written
 * JSON answers through it. A trigger without a kind is kept with kind -1. A trigger without
 * sdk_page, or whose value is not an object, is dropped. An entry whose kind is not a number turns
 * the whole answer into status 503 with null data. An answer with no data field makes Gson throw
 * JsonParseException.
 */
package io.jaldafen.android.lib.network.deserializers

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import io.jaldafen.android.lib.network.responses.triggers.TriggersResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The chat SDK reads its triggers (which app pages open a chat pop-up) from the server's answer. */
class GetTriggersDeserializerTest {
    /**
     * The adapter is registered for TriggersResponse only, so every parse goes through
     * GetTriggersDeserializer.
     */
    private val gson = GsonBuilder().registerTypeAdapter(TriggersResponse::class.java, GetTriggersDeserializer()).create()

    private fun read(json: String) = gson.fromJson(json, TriggersResponse::class.java)

    @Test
    fun keepsCompleteTriggersAndDropsTheRest() {
        val response = read(
            """{"meta":{"status":200},"data":[
                {"id":"t1","kind":2,"value":{"sdk_page":"/shop","comparison":"equals"}},
                {"id":"t2","value":{"sdk_page":"/plan","comparison":"contains"}},
                {"id":"t3","kind":1,"value":{"comparison":"equals"}},
                {"id":"t4","kind":1,"value":"not an object"}]}"""
        )
        assertEquals(200, response.meta.status)
        // t3 is dropped for missing sdk_page and t4 because its value is a string.
        assertEquals(listOf("t1", "t2"), response.data.map { it.id })
        // t2 has no kind field, so it is read as -1.
        assertEquals(listOf(2, -1), response.data.map { it.kind })
        // The trigger's url comes from the value's sdk_page.
        assertEquals("/shop", response.data[0].url)
        assertEquals("contains", response.data[1].comparison)
    }

    @Test
    fun aBadEntryTurnsTheAnswerIntoA503() {
        // A kind of "many" is not a number, so the whole answer fails rather than just this entry.
        val response = read("""{"meta":{"status":200},"data":[{"id":"t1","kind":"many","value":{}}]}""")
        assertEquals(503, response.meta.status)
        // On this failure the data is null rather than an empty list.
        assertNull(response.data)
    }

    @Test(expected = JsonParseException::class)
    fun anAnswerWithoutDataIsRefused() {
        // Meta alone is not enough: without data the deserializer refuses the answer.
        read("""{"meta":{"status":200}}""")
    }
}
