/*
 * Drives the password screen against a local server. SettingsScreens signs the user in and opens
 * the settings list with the password screen on top. The test then fills the three fields and
 * presses the options action. Last, it checks the posted JSON and which fragment is still visible.
 */
package app.fragments.profile

import app.api.LocalServer
import app.fragments.profile.settings.PasswordSettingsFragment
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.PasswordInputView2 as PasswordInputView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Changing the password in the profile settings (PasswordSettingsFragment): "Done" sends the old
 * and the new password to POST /users/password and, once the server takes them, goes back to the
 * settings list.
 */
@RunWith(RobolectricTestRunner::class)
class PasswordChangeTest {
    private val server = LocalServer()
    /**
     * SettingsScreens' init points ApiClient at this server and sets the signed-in user, so it has
     * to be built after server; the activity starts lazily on the first call to open.
     */
    private val settings = SettingsScreens(server)

    @After
    fun tearDown() = server.close()

    @Test
    fun theNewPasswordIsSentAndTheScreenClosed() {
        // The reply is registered before the screen opens, so it is in place before any request
        // can reach this path.
        server.answer("/api/v2/users/password", 200, "{}")
        val screen: PasswordSettingsFragment = settings.open(ProfileSettingsFragment(), PasswordSettingsFragment())
        // Destructuring takes the first three PasswordInputView children in layout order: current,
        // new and repeated. It throws if fewer than three are found.
        val (old, new, again) = settings.children(screen.mainContainer).filterIsInstance<PasswordInputView>()

        old.editText.setText("old-pass")
        new.editText.setText("new-pass-1")
        again.editText.setText("new-pass-1")
        screen.onOptionsPressed()
        // Both conditions are awaited together, because the request arriving does not by itself
        // mean the fragment has already been removed.
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/users/password" } && !screen.isAdded }

        val sent = JSONObject(server.requests.single { it.path == "/api/v2/users/password" }.body)
        assertEquals("old-pass", sent.getString("current_password"))
        assertEquals("new-pass-1", sent.getString("new_password"))
        assertEquals("new-pass-1", sent.getString("new_password_confirmation"))
        // The last visible fragment is checked rather than simply the last one, so fragments kept
        // in the manager but not shown are skipped.
        assertEquals(ProfileSettingsFragment::class.java, settings.fragments.fragments.last { it.isVisible }.javaClass)
    }
}
