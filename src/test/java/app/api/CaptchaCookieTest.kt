package app.api

import app.MainActivity
import app.billing.AppActions
import app.evsator.AuthManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The server's cookies: the session cookie that came with a captcha's image goes with the
 * registration that answers the captcha (POST /users), so the answer matches its image; it is
 * kept in the cache (zzk.saveCookies), from which the next start restores it (zzk.restoreCookies).
 */
@RunWith(RobolectricTestRunner::class)
class CaptchaCookieTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // the cookie cache lives in the activity's files folder
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun theCaptchasSessionGoesWithTheAnswer() {
        server.answer("/api/v2/tools/captcha/getCaptcha", 200, "png")
        server.setCookies["/api/v2/tools/captcha/getCaptcha"] = "captcha_session=s1; Path=/"
        server.answer("/api/v2/users", 422, """{"captcha":"wrong"}""")
        var image = false
        ApiClient().get("/tools/captcha/getCaptcha", null) { image = true }
        LocalServer.awaitMain { image }

        var answered = false
        AuthManager.createUser("ann@example.com", "1234", { answered = true }, { answered = true }, { answered = true })
        LocalServer.awaitMain { answered }
        assertEquals("captcha_session=s1", server.requests.single { it.path == "/api/v2/users" }.cookie)
    }
}
