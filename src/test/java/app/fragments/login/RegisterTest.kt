/*
 * Registers a new address through LoginRegisterFragment inside a MainActivity, twice: once as a
 * guest with no onboarding state, and once with an empty onboarding result already set. POST
 * /users answers with the token and the profile fields together. Both tests wait until the
 * activity is LOGGED_IN and then check the kept token. The second test also checks that the
 * onboarding block and the after_onboarding flag go in the body and that the intro lessons are
 * requested.
 */
package app.fragments.login

import android.os.Looper
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.LoginState
import app.evsator.AuthManager
import app.evsator.LocalizationManager
import app.evsator.OnboardingManager
import app.evsator.OnboardingResult
import app.evsator.UserInfo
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
 * Registering with an e-mail, no onboarding answers given (LoginRegisterFragment): the address goes
 * to POST /users; the new account's token is kept, its profile loaded, and the user's main screen
 * replaces the registration screen.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // each test starts from a guest with no onboarding answers (the app's state is kept in memory)
        AbstractDecoder.getConfig().userInfo = UserInfo()
        // Cleared so an onboarding state set by another test cannot change this test's request
        // body.
        OnboardingManager.defaultInstance.state = null
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun aNewAddressCreatesTheAccountAndSignsIn() {
        server.answer("/api/v2/users", 200, """{"auth_token":"new-1","id":8,"name":"New","email":"new@example.com","phone":"+70000000000"}""")
        // Served only in the first test; the second test registers with no answer for this path.
        server.answer("/api/v2/mentors/student", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        LocalizationManager.instance.currentStrings.entries.add(0, "login_register" to "Register")
        Strings.openFragment(activity.supportFragmentManager, LoginRegisterFragment(), true)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.fragments.last() as LoginRegisterFragment

        screen.emailEditText!!.setText("new@example.com")
        screen.layout.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            .filterIsInstance<LabelBox>().single { it.text == "Register" }.performClick()
        LocalServer.awaitMain { activity.loginState == LoginState.LOGGED_IN }

        // Matching on the method also asserts that registration sends exactly one POST.
        val create = server.requests.single { it.method == "POST" }
        assertEquals("POST" to "/api/v2/users", create.method to create.path)
        assertEquals("new@example.com", JSONObject(create.body).getString("email"))
        assertEquals("new-1", AuthManager.authToken)
        // The id comes from the same POST answer, so no separate profile answer is needed for it.
        assertEquals(8, AbstractDecoder.getConfig().userInfo.id)
    }

    @Test
    fun afterTheOnboardingTheAnswersGoAlongAndTheIntroLessonsAreAskedFor() {
        server.answer("/api/v2/users", 200, """{"auth_token":"new-2","id":9,"name":"New","email":"new@example.com","phone":"+70000000000"}""")
        // An empty answer list still counts as having gone through the onboarding, which the
        // assertions below expect as after_onboarding = 1.
        OnboardingManager.defaultInstance.state = OnboardingResult().apply { answers = emptyList() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        LocalizationManager.instance.currentStrings.entries.add(0, "login_register" to "Register")
        Strings.openFragment(activity.supportFragmentManager, LoginRegisterFragment(), true)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.fragments.last() as LoginRegisterFragment

        screen.emailEditText!!.setText("new@example.com")
        screen.layout.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            .filterIsInstance<LabelBox>().single { it.text == "Register" }.performClick()
        LocalServer.awaitMain { activity.loginState == LoginState.LOGGED_IN }

        val sent = JSONObject(server.requests.single { it.method == "POST" }.body)
        assertEquals(1, sent.getInt("after_onboarding"))
        // With no answers given, the study type is sent as self.
        assertEquals("self", sent.getJSONObject("onboarding").getString("onboarding_study_type"))
        assertEquals("new-2", AuthManager.authToken)
        // Nothing is served for this path in this test; only the fact that it was requested is
        // checked.
        assertEquals(true, server.requests.any { it.path == "/api/v2/mentors/student/schedule/lessons/intro" })
    }
}
