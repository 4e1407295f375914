package app.fragments.profile

import android.os.Looper
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppUtils
import app.evsator.UserInfo
import app.fragments.profile.settings.NameSettingsFragment
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.ValidatedEditText
import app.ui.util.AbstractDecoder
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Changing a profile setting (the name, NameSettingsFragment): "Done" keeps the new name on the
 * user, sends it with PUT /users/profile/properties/name and goes back to the settings list.
 */
@RunWith(RobolectricTestRunner::class)
class NameSettingTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com","phone":"+70000000000"}""")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun aNewNameIsKeptAndSent() {
        server.answer("/api/v2/users/profile/properties/name", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        Strings.openFragment(fragments, ProfileSettingsFragment(), true)
        Strings.openFragment(fragments, NameSettingsFragment(), true)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = fragments.fragments.last() as NameSettingsFragment
        val edit = screen.mainContainer.let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
            .filterIsInstance<ValidatedEditText>().single()
        assertEquals("Ann", edit.text.toString())

        edit.setText("Bob")
        screen.onOptionsPressed()
        LocalServer.awaitMain { server.requests.any { it.method == "PUT" } }

        val request = server.requests.single { it.path == "/api/v2/users/profile/properties/name" }
        assertEquals("PUT" to "/api/v2/users/profile/properties/name", request.method to request.path)
        assertEquals("Bob", JSONObject(request.body).getString("value"))
        assertEquals("Bob", AbstractDecoder.getConfig().userInfo.name)
        assertEquals(ProfileSettingsFragment::class.java, fragments.fragments.last { it.isVisible }.javaClass)
    }
}
