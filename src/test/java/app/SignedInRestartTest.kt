package app

import android.os.Looper
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.fragments.PersonalPlanStartFragment
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlayerHolder

/**
 * Starting the app again after a sign-in (a JVM a test class, so the app's state is fresh): the
 * profile the sign-in cached (Base64, as ResultHandler writes it) is read back, so the user's main
 * screen shows instead of the welcome slides, and the requests carry the token the sign-in saved
 * (AuthManager.setAuthToken's pref, read back by DefaultStringCallback kind 0).
 */
@RunWith(RobolectricTestRunner::class)
class SignedInRestartTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun aSignedInUserStaysSignedIn() {
        // what the last run's sign-in left behind
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
        Strings.setString("euhbflweufojkshf", PlayerHolder.encodeBase64("tok-7"))
        CacheManager.saveString(PlayerHolder.prepareForStorage("""{"id":7,"name":"Ann","email":"ann@example.com"}"""), ImageCacheType.USER_INFO)
        server.answer("/api/v2/users", 200, """{"id":7,"name":"Ann","email":"ann@example.com"}""")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PersonalPlanStartFragment().javaClass, activity.supportFragmentManager.fragments.last().javaClass)
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/users" } }
        assertEquals("Bearer tok-7", server.requests.first { it.path == "/api/v2/users" }.authorization)
    }
}
