/*
 * Drives password recovery inside a MainActivity. The send button's label and the confirmation
 * message are both put at the front of the current strings so they can be matched exactly. After
 * the click the test waits until any alert dialog appears, then checks the POST body and the
 * dialog's message text.
 */
package app.fragments.login

import android.os.Looper
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.evsator.LocalizationManager
import app.layouts.LabelBox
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
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Password recovery (LoginRememberFragment): the address goes to POST /users/auth/recovery/request
 * and, once the server answers {"status":true}, the user is told that the e-mail was sent.
 */
@RunWith(RobolectricTestRunner::class)
class PasswordRecoveryTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theAddressIsSentAndTheUserToldToCheckTheMail() {
        server.answer("/api/v2/users/auth/recovery/request", 200, """{"status":true}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // addAll at index 0 puts both pairs, in this order, ahead of every existing entry.
        LocalizationManager.instance.currentStrings.entries.addAll(0, listOf(
            "login_remember_password_send" to "Send", "login_remember_password_email_send" to "We have sent you an e-mail"))
        Strings.openFragment(activity.supportFragmentManager, LoginRememberFragment(), true)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.fragments.last() as LoginRememberFragment

        screen.emailEditText!!.setText("ann@example.com")
        screen.layout.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            .filterIsInstance<LabelBox>().single { it.text == "Send" }.performClick()
        // The wait ends on the first dialog shown, so the message check below fails if some other
        // dialog appears first.
        LocalServer.awaitMain { ShadowAlertDialog.getLatestAlertDialog() != null }

        val request = server.requests.single { it.path == "/api/v2/users/auth/recovery/request" }
        assertEquals("POST" to "/api/v2/users/auth/recovery/request", request.method to request.path)
        // The address is typed without spaces, so the body must carry it unchanged.
        assertEquals("ann@example.com", JSONObject(request.body).getString("email"))
        assertEquals("We have sent you an e-mail",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
