/*
 * Checks that a cookie saved through zzk.saveCookies, after the activity is built and before any
 * request, is sent with the next ApiClient request to a LocalServer.
 */
package app.api

import app.MainActivity
import app.billing.AppActions
import io.ktor.http.Cookie
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A new start: the cookies a previous run saved to the cache (zzk.saveCookies) go with the first request (zzk.restoreCookies). */
@RunWith(RobolectricTestRunner::class)
class CookieRestoreTest {
    @Test
    fun savedCookieGoesWithTheFirstRequest() {
        val server = LocalServer()
        ApiClient.serverUrl = server.url
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
        // The cookie's domain is the server's own host and its path is "/", so it matches the
        // request to /api/v2/users.
        app.jvm.internal.zzk.saveCookies(listOf(Cookie("session", "s7", domain = java.net.URI(server.url).host, path = "/")))
        server.answer("/api/v2/users", 200, "{}")
        var done = false
        ApiClient().get("/users", null) { done = true }
        LocalServer.awaitMain { done }
        // single() fails unless exactly one request arrived, so the saved cookie must ride on that
        // first request.
        assertEquals("session=s7", server.requests.single().cookie)
        server.close()
    }
}
