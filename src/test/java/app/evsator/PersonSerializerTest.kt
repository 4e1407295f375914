package app.evsator

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class PersonSerializerTest {
    @Test
    fun readsAndWritesBothFields() {
        val person = Json.decodeFromString(Person.serializer(), """{"img":"a.png","name":"Ann"}""")
        assertEquals("Ann", person.name)
        assertEquals("a.png", person.img)
        assertEquals("""{"name":"Ann","img":"a.png"}""", Json.encodeToString(PersonSerializer, person))
    }

    @Test(expected = MissingFieldException::class)
    fun refusesAPersonWithoutImage() {
        Json.decodeFromString(PersonSerializer, """{"name":"Ann"}""")
    }
}
