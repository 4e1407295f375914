package app.fragments.profile

import android.os.Looper
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppUtils
import app.evsator.UserInfo
import app.fragments.profile.settings.PasswordSettingsFragment
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.PasswordInputView2 as PasswordInputView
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
 * Changing the password in the profile settings (PasswordSettingsFragment): "Done" sends the old
 * and the new password to POST /users/password and, once the server takes them, goes back to the
 * settings list.
 */
@RunWith(RobolectricTestRunner::class)
class PasswordChangeTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com","phone":"+70000000000"}""")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theNewPasswordIsSentAndTheScreenClosed() {
        server.answer("/api/v2/users/password", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        Strings.openFragment(fragments, ProfileSettingsFragment(), true)
        Strings.openFragment(fragments, PasswordSettingsFragment(), true)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = fragments.fragments.last() as PasswordSettingsFragment
        val (old, new, again) = screen.mainContainer.let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
            .filterIsInstance<PasswordInputView>()

        old.editText.setText("old-pass")
        new.editText.setText("new-pass-1")
        again.editText.setText("new-pass-1")
        screen.onOptionsPressed()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/users/password" } && !screen.isAdded }

        val sent = JSONObject(server.requests.single { it.path == "/api/v2/users/password" }.body)
        assertEquals("old-pass", sent.getString("current_password"))
        assertEquals("new-pass-1", sent.getString("new_password"))
        assertEquals("new-pass-1", sent.getString("new_password_confirmation"))
        assertEquals(ProfileSettingsFragment::class.java, fragments.fragments.last { it.isVisible }.javaClass)
    }
}
