package app.api

import app.billing.StringState
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The request rules every server job rests on: where a path goes, how data is sent, what a failed answer gives. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun absoluteApiAndRelativePathsAndTheQuery() {
        val root = server.url.removeSuffix("/api/v2")
        assertEquals("https://cdn.example/a.mp3", ApiClient.url("https://cdn.example/a.mp3", null))
        assertEquals("$root/api/v1/words", ApiClient.url("/api/v1/words", null))
        ApiClient.serverUrl = server.url + "/"
        assertEquals("${server.url}/users?q=a+b&n=%26", ApiClient.url("/users", listOf("q" to "a b", "n" to "&")))
        assertEquals("${server.url}/shop/products?type=x&page=2", ApiClient.url("/shop/products?type=x", listOf("page" to "2")))
    }

    @Test
    fun dataGoesInTheQueryOfAGetAsAFormOrAsJson() {
        val answers = ArrayList<StringState>()
        ApiClient().get("/words", mapOf("page" to 2, "skip" to null)) { answers.add(it) }
        ApiClient().post("/words", listOf("id" to "7")) { answers.add(it) }
        ApiClient().send("/words", """{"id":7}""") { answers.add(it) }
        LocalServer.awaitMain { answers.size == 3 }

        val get = server.requests.single { it.method == "GET" }
        assertEquals("/api/v2/words", get.path)
        assertEquals("page=2", get.query)
        val posts = server.requests.filter { it.method == "POST" }.associateBy { it.body }
        assertTrue(posts.getValue("id=7").contentType!!.startsWith("application/x-www-form-urlencoded"))
        assertTrue(posts.getValue("""{"id":7}""").contentType!!.startsWith("application/json"))
    }

    @Test
    fun anErrorStatusOrNoServerReachesTheCallbackAsFailed() {
        server.answer("/api/v2/users", 422, """{"message":"bad"}""")
        val answers = ArrayList<StringState>()
        val objects = ArrayList<JSONObject?>()
        ApiClient().get("/users", null) { answers.add(it) }
        ApiClient().get<JSONObject?>("/users", null) { objects.add(it) }
        LocalServer.awaitMain { answers.size == 1 && objects.size == 1 }
        assertFalse(answers[0].value)
        assertEquals("""{"message":"bad"}""", answers[0].body)
        assertNull(objects[0])

        ApiClient.serverUrl = LocalServer().also { it.close() }.url
        ApiClient().get("/users", null) { answers.add(it) }
        LocalServer.awaitMain { answers.size == 2 }
        assertFalse(answers[1].value)
        assertEquals("", answers[1].body)
    }
}
