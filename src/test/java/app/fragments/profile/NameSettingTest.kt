package app.fragments.profile

import app.api.LocalServer
import app.fragments.profile.settings.NameSettingsFragment
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.ValidatedEditText
import app.ui.util.AbstractDecoder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Changing a profile setting (the name, NameSettingsFragment) for an account with no phone, as a new
 * one: "Done" keeps the new name on the user, sends it with PUT /users/profile/properties/name and
 * goes back to the settings list.
 */
@RunWith(RobolectricTestRunner::class)
class NameSettingTest {
    private val server = LocalServer()
    private val settings = SettingsScreens(server, """{"id":7,"name":"Ann","email":"ann@example.com"}""")

    @After
    fun tearDown() = server.close()

    @Test
    fun aNewNameIsKeptAndSent() {
        server.answer("/api/v2/users/profile/properties/name", 200, "{}")
        val screen: NameSettingsFragment = settings.open(ProfileSettingsFragment(), NameSettingsFragment())
        val edit = settings.children(screen.mainContainer).filterIsInstance<ValidatedEditText>().single()
        assertEquals("Ann", edit.text.toString())

        edit.setText("Bob")
        screen.onOptionsPressed()
        LocalServer.awaitMain { server.requests.any { it.method == "PUT" } }

        val request = server.requests.single { it.path == "/api/v2/users/profile/properties/name" }
        assertEquals("PUT" to "/api/v2/users/profile/properties/name", request.method to request.path)
        assertEquals("Bob", JSONObject(request.body).getString("value"))
        assertEquals("Bob", AbstractDecoder.getConfig().userInfo.name)
        assertEquals(ProfileSettingsFragment::class.java, settings.fragments.fragments.last { it.isVisible }.javaClass)
    }

    /** A name change the server refuses (500) puts the previous name back on the user. */
    @Test
    fun aRefusedNameIsUndone() {
        server.answer("/api/v2/users/profile/properties/name", 500, "{}")
        val screen: NameSettingsFragment = settings.open(ProfileSettingsFragment(), NameSettingsFragment())
        val edit = settings.children(screen.mainContainer).filterIsInstance<ValidatedEditText>().single()
        edit.setText("Bob")
        screen.onOptionsPressed()
        LocalServer.awaitMain { server.requests.any { it.method == "PUT" } }
        LocalServer.awaitMain { AbstractDecoder.getConfig().userInfo.name == "Ann" }
        assertEquals("Ann", AbstractDecoder.getConfig().userInfo.name)
    }
}
