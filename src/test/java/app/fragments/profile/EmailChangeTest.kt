package app.fragments.profile

import android.os.Looper
import app.api.LocalServer
import app.fragments.profile.settings.EmailSettingsFragment
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.PasswordInputView2
import app.layouts.ValidatedEditText
import app.ui.util.AbstractDecoder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Changing the e-mail in the profile settings (EmailSettingsFragment): "Done" sends the new address
 * with the password to PUT /users/profile/properties/email; once the server takes it the user
 * keeps the new address and the screen goes back to the settings list.
 */
@RunWith(RobolectricTestRunner::class)
class EmailChangeTest {
    private val server = LocalServer()
    private val settings = SettingsScreens(server)

    @After
    fun tearDown() = server.close()

    @Test
    fun theNewAddressIsSentAndKept() {
        server.answer("/api/v2/users/profile/properties/email", 200, "{}")
        val screen: EmailSettingsFragment = settings.open(ProfileSettingsFragment(), EmailSettingsFragment())
        val children = settings.children(screen.mainContainer)
        // the first box shows the current address, the second takes the new one
        children.filterIsInstance<ValidatedEditText>()[1].setText("ann.new@example.com")
        children.filterIsInstance<PasswordInputView2>().single().editText.setText("secret")

        screen.onOptionsPressed()
        LocalServer.awaitMain { AbstractDecoder.getConfig().userInfo.email == "ann.new@example.com" }

        val request = server.requests.single { it.path == "/api/v2/users/profile/properties/email" }
        assertEquals("PUT", request.method)
        val sent = JSONObject(request.body)
        assertEquals("ann.new@example.com", sent.getString("value"))
        assertEquals("secret", sent.getString("password"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ProfileSettingsFragment::class.java, settings.fragments.fragments.last { it.isVisible }.javaClass)
    }
}
