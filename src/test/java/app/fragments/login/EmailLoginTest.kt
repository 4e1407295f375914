/*
 * Runs the e-mail sign-in inside a MainActivity. Canned answers cover the auth call, the profile
 * and the mentor student endpoint, and the login label is put first in the current strings so the
 * button can be found by that text among the layout's direct LabelBox children. The test waits
 * until the activity reports LOGGED_IN, then checks the POST body, that the profile was requested,
 * the token and user id that were kept, and last the fragment on top.
 */
package app.fragments.login

import android.os.Looper
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.LoginState
import app.evsator.AuthManager
import app.evsator.LocalizationManager
import app.fragments.PersonalPlanStartFragment
import app.layouts.LabelBox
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
 * Signing in with e-mail and password (LoginSocialFragment): the address and password go to
 * POST /users/auth; the token the server gives is kept, the profile is loaded (GET /users) and the
 * user's main screen (the personal plan, with the tab bar) replaces the sign-in screens.
 */
@RunWith(RobolectricTestRunner::class)
class EmailLoginTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theRightPasswordKeepsTheTokenAndOpensTheUsersMainScreen() {
        server.answer("/api/v2/users/auth", 200, """{"auth_token":"tok-7"}""")
        server.answer("/api/v2/users", 200, """{"id":7,"name":"Ann","email":"ann@example.com","phone":"+70000000000"}""")
        server.answer("/api/v2/mentors/student", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Inserted at the front of the entries so the button shows a known label that the lookup
        // below can match.
        LocalizationManager.instance.currentStrings.entries.add(0, "login_start_enter" to "Log in")
        Strings.openFragment(activity.supportFragmentManager, LoginSocialFragment(), true)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.fragments.last() as LoginSocialFragment

        // The spaces around the address test the trimming: the body must carry the address without
        // them.
        screen.emailEditText!!.setText(" ann@example.com ")
        screen.passwordEditText!!.setText("secret")
        // Only the layout's direct children are searched; single fails if no button, or more than
        // one, has the label.
        screen.layout.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            .filterIsInstance<LabelBox>().single { it.text == "Log in" }.performClick()
        // Sign-in runs off the main thread; LOGGED_IN is awaited, and the token and the profile
        // are checked after it.
        LocalServer.awaitMain { activity.loginState == LoginState.LOGGED_IN }

        val auth = server.requests.single { it.path == "/api/v2/users/auth" }
        assertEquals("POST" to "/api/v2/users/auth", auth.method to auth.path)
        val sent = JSONObject(auth.body)
        assertEquals("ann@example.com", sent.getString("email"))
        assertEquals("secret", sent.getString("password"))
        assertEquals(true, server.requests.any { it.path == "/api/v2/users" })
        assertEquals("tok-7", AuthManager.authToken)
        assertEquals(7, AbstractDecoder.getConfig().userInfo.id)
        // Idled again so the fragment transaction that follows sign-in commits before the top
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle()
        // the plan screen the user's plan type picks (PersonalPlanStartFragment)
        assertEquals(PersonalPlanStartFragment().javaClass, activity.supportFragmentManager.fragments.last().javaClass)
    }
}
