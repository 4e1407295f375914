package app.layouts

import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.ServerClock
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The file host comes with the start's /users/tracking-info answer (ActionFunction kind 2 keeps it
 * as the server info): a user's avatar is asked from there, not from "null" under the API's address.
 */
@RunWith(RobolectricTestRunner::class)
class AvatarHostTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun theAvatarIsAskedFromTheStartsFileHost() {
        ApiClient.serverUrl = server.url
        val files = server.url.removeSuffix("/api/v2") + "/files"
        server.answer("/api/v2/users/tracking-info", 200, """{"static_url_prefix":"$files"}""")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        LocalServer.awaitMain { ServerClock.instance.serverInfo.getServerTime() == files }

        CachedImageView("7", 80)
        LocalServer.awaitMain { server.requests.any { it.path == "/files/img150x150/userphoto/7.jpg" } }
    }
}
