/*
 * Sets a token before the activity starts so that it comes up logged in. The test then opens the
 * settings, clicks the parent of the "Log out" label and confirms the alert. It waits until the
 * activity's login state turns NOT_LOGGED_IN. It then checks the DELETE request, the emptied token
 * and that the kept user is no longer registered.
 */
package app.fragments.profile

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import app.api.LocalServer
import app.billing.LoginState
import app.evsator.AuthManager
import app.evsator.LocalizationManager
import app.fragments.profile.settings.ProfileSettingsFragment
import app.ui.util.AbstractDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Logging out from the profile settings: once confirmed, DELETE /users/auth is sent, and then the
 * token and the kept profile are dropped (AuthManager.logout), so the next start does not sign the
 * old user in again.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    private val server = LocalServer()
    private val settings = SettingsScreens(server)

    @Before
    fun setUp() {
        // Set in setUp, before settings.activity is first read, so that the check that the
        // activity starts LOGGED_IN holds.
        AuthManager.setAuthToken("tok-7")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun aConfirmedLogoutSendsTheRequestAndDropsTheSession() {
        server.answer("/api/v2/users/auth", 200, "")
        val activity = settings.activity
        assertEquals(LoginState.LOGGED_IN, activity.loginState)
        LocalizationManager.instance.currentStrings.entries.add(0, "profile_logout" to "Log out")
        val screen: ProfileSettingsFragment = settings.open(ProfileSettingsFragment())

        (settings.find(screen.layout) { it is TextView && it.text.toString() == "Log out" }!!.parent as View).performClick()
        // The row click only opens a confirmation; no request is expected until its positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        LocalServer.awaitMain { activity.loginState == LoginState.NOT_LOGGED_IN }

        val request = server.requests.single { it.path == "/api/v2/users/auth" }
        assertEquals("DELETE" to "/api/v2/users/auth", request.method to request.path)
        // After logout the token reads as an empty string, not null.
        assertEquals("", AuthManager.authToken)
        assertEquals(false, AbstractDecoder.getConfig().userInfo.isRegistered())
    }
}
