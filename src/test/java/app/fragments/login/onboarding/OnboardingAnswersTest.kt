package app.fragments.login.onboarding

import android.os.Looper
import android.view.View
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.billing.LoginState
import app.evsator.OnboardingManager
import app.evsator.UserInfo
import app.fragments.BaseFragment
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.ui.util.AbstractDecoder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The onboarding of a user who has just registered (MainActivity opens OnboardingStartFragment,
 * whose button opens OnboardingWorkFragment): each answered question goes to
 * POST /onboarding/questions/<field>, after the last one every answer goes to POST /onboarding (and
 * is then dropped), and then the tabs open (not the onboarding again).
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingAnswersTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        AppActions.activity = null
        OnboardingManager.defaultInstance.state = null
        server.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun children(view: View): List<View> =
        (view as LineContainerLayout).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }

    /** The answer rows of the question on screen (the continue button is a LabelBox). */
    private fun rows(screen: OnboardingWorkFragment): List<View> {
        val questions = children(children(screen.layout).filterIsInstance<ScrollContainer>().single().getChildAt(0))
        return questions.filter { it is LineContainerLayout && it !is LabelBox }
    }

    @Test
    fun theAnswersAreSentOneByOneAndTogether() {
        ApiClient.serverUrl = server.url
        server.answer("/api/v2/onboarding", 200, "{}")
        server.answer("/api/v2/mentors/student/schedule/lessons/intro", 200, "[]")
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(),
            """{"id":7,"name":"Ann","email":"ann@example.com","user_registered":${System.currentTimeMillis() / 1000}}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppActions.activity = activity
        idle()
        val start = activity.supportFragmentManager.fragments.last() as BaseFragment
        assertEquals("OnboardingStartFragment", start.javaClass.simpleName)
        children(start.layout).filterIsInstance<LabeledButtonView>().single().button.performClick()
        idle()
        val screen = activity.supportFragmentManager.fragments.last() as OnboardingWorkFragment

        rows(screen)[0].performClick() // with a teacher ("1")
        rows(screen)[1].performClick() // work
        rows(screen).let { it[0].performClick(); it[4].performClick() } // dictionary, read
        children(children(screen.layout).filterIsInstance<ScrollContainer>().single().getChildAt(0))
            .filterIsInstance<LabelBox>().single().performClick()
        rows(screen)[2].performClick() // level "3"
        rows(screen)[0].performClick() // "14+"
        val questions = { server.requests.filter { it.path.startsWith("/api/v2/onboarding/questions/") } }
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/onboarding" } && questions().size == 5 }

        // each request runs on its own thread, so they may come in any order
        assertEquals(listOf("age_group", "goal_plan", "level_selected", "onboarding_study_type", "skills"),
            questions().map { it.path.substringAfterLast("/") }.sorted())
        assertEquals("mentor", JSONObject(questions().single { it.path.endsWith("/onboarding_study_type") }.body).getString("onboarding_study_type"))
        val all = JSONObject(server.requests.single { it.path == "/api/v2/onboarding" }.body)
        assertEquals(listOf(3, 2, "14+", "mentor"), listOf(all.getInt("level_selected"), all.getInt("goal_plan"), all.getString("age_group"), all.getString("onboarding_study_type")))
        assertEquals("dictionary,read", all.getJSONArray("skills").let { s -> (0 until s.length()).joinToString(",") { s.getJSONObject(it).getString("key") } })
        // the answers sent are dropped (OnboardingManager.refresh), so they are not sent again
        LocalServer.awaitMain { OnboardingManager.defaultInstance.state == null }
        // once the intro lessons are asked for, the tabs open (not the onboarding again)
        LocalServer.awaitMain { activity.loginState == LoginState.LOGGED_IN || activity.supportFragmentManager.fragments.last() !is OnboardingWorkFragment }
        assertEquals(LoginState.LOGGED_IN, activity.loginState)
    }
}
