/*
 * Drives the password-free sign-in form inside a MainActivity: the send button's label is set
 * first in the strings, the address is typed with a trailing space, and the button is clicked.
 * views is a lambda so each call reads the layout's children again, because the form changes after
 * the server answers. The test then checks that the POST body carries the trimmed address and that
 * the e-mail field is INVISIBLE.
 */
package app.fragments.login

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.evsator.LocalizationManager
import app.layouts.LabelBox
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Signing in without a password (LoginWithoutPasswordFragment): the address goes to
 * POST /users/auth/autologin and, once the server takes it, the form gives way to the message that
 * a sign-in link was sent to that address.
 */
@RunWith(RobolectricTestRunner::class)
class LoginWithoutPasswordTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theLinkIsAskedForAndTheUserTold() {
        server.answer("/api/v2/users/auth/autologin", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        LocalizationManager.instance.currentStrings.entries.add(0, "send_autologin_url" to "Send the link")
        Strings.openFragment(activity.supportFragmentManager, LoginWithoutPasswordFragment(), true)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.fragments.last() as LoginWithoutPasswordFragment
        val views = { screen.layout.let { l -> (0 until l.childCount).map { l.getChildAt(it) } } }

        screen.emailEditText!!.setText("ann@example.com ")
        views().filterIsInstance<LabelBox>().single { it.text == "Send the link" }.performClick()
        // The message is matched with a space on each side of the address, so the text must hold
        // the trimmed address set between spaces.
        LocalServer.awaitMain { views().any { it is TextView && it.text.contains(" ann@example.com ") } }

        val request = server.requests.single { it.path == "/api/v2/users/auth/autologin" }
        assertEquals("POST", request.method)
        assertEquals("ann@example.com", JSONObject(request.body).getString("email"))
        // The field is hidden rather than removed, so emailEditText can still be read.
        assertTrue(screen.emailEditText!!.visibility == View.INVISIBLE)
    }
}
