package app.evsator

import app.MainActivity
import app.api.ApiClient
import app.billing.AppActions
import app.api.LocalServer
import app.ui.util.AbstractDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The user profile load (GET /users, ResultHandler 1): a registered user is kept and the lesson
 * balances are then read from /mentors/student (ContinuationDispatcher 5) before onSuccess runs
 * (a user the server sends without a phone included: UserTracking.identifyUser reads it);
 * a guest or a failed answer ends with onFailure and nothing more is asked.
 */
@RunWith(RobolectricTestRunner::class)
class UserProfileLoadTest {
    private val server = LocalServer()
    private var successes = 0
    private var failures = 0

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // the profile is saved to the cache, which lives in the activity's files folder
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    private fun load() {
        AbstractDecoder.getConfig().getUserProfile({ successes++ }, { failures++ })
        LocalServer.awaitMain { successes + failures > 0 }
    }

    @Test
    fun aRegisteredUserIsKeptWithTheLessonBalances() {
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann","plan_type":"level_course","roles":[{"slug":"admin"}],"extra":1}""")
        server.answer("/api/v2/mentors/student", 200, """{"lessons_left_count":3,"intro_lessons_balance":-2}""")
        load()

        assertEquals(listOf("/api/v2/users", "/api/v2/mentors/student"), server.requests.map { it.path })
        assertEquals(1, successes)
        assertEquals(0, failures)
        val user = AbstractDecoder.getConfig().userInfo
        assertEquals(42, user.id)
        assertEquals("Ann", user.name)
        assertEquals("level_course", user.planType)
        assertEquals(true, user.isAdmin())
        assertEquals(3, user.paidLessonsBalance)
        assertEquals(0, user.introLessonsBalance)
    }

    @Test
    fun aGuestOrAFailedAnswerEndsWithTheFailure() {
        for ((status, body) in listOf(200 to """{"id":0,"name":"Guest"}""", 500 to """{"id":42}""")) {
            server.answer("/api/v2/users", status, body)
            failures = 0
            load()
            assertEquals(1, failures)
        }
        assertEquals(0, successes)
        assertEquals(listOf("/api/v2/users", "/api/v2/users"), server.requests.map { it.path })
    }
}
