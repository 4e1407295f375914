package app.fragments.plan

import android.view.View
import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.evsator.LocalizationManager
import app.fragments.PersonalPlanStartFragment
import app.layouts.LabeledButtonView
import app.layouts.popups.PopupManager
import app.layouts.popups.plan.PersonalPlanCustomPlanMasterSettingsPopup
import app.ui.util.AbstractDecoder
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The custom plan card on the course choice (PersonalPlanChangeCourseFragment): with no custom plan
 * it opens the four-step wizard (PersonalPlanCustomPlanMasterSettingsPopup), whose last step sends
 * the settings with PUT /user-plans/custom-plan; with one it POSTs /user-plans/custom-plan/select.
 * Either way the custom plan's screen opens and stays.
 */
@RunWith(RobolectricTestRunner::class)
class CustomPlanSetupTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    private val activity = screens.activity

    @Before
    fun setUp() {
        LocalizationManager.instance.currentStrings.entries.addAll(0, listOf("plan_custom_settings_title" to "Set up a plan", "plan_custom_settings_title_2" to "Your own plan"))
        server.answer("/api/v2/mentors/student", 200, """{"lessons_left_count":0}""")
        server.answer("/api/v2/testing/level-test/common/process/results/current", 200, """{"level":3,"done_at":"2026-01-02 10:00:00"}""")
        server.answer("/api/v2/courses", 200, """[{"id":1,"name":"Beginner","slug":"beginner","exercises_count":40,"difficulty":1}]""")
        server.answer("/api/v2/user-plans/custom-plan", 200, """{"level_selected":1}""")
        server.answer("/api/v2/user-plans/custom-plan/tasks", 200, """[{"id":1,"type":"training","entity_type":"training","duration":5}]""")
    }

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        server.close()
        AppActions.activity = null
    }

    /** Opens the course choice for a user and taps the custom plan card, found by its [title]. */
    private fun tapCustomPlanCard(user: String, title: String) {
        server.answer("/api/v2/users", 200, user)
        AbstractDecoder.getConfig().userInfo.planType = null // a plan chosen by an earlier test stays on the shared user
        val screen = PersonalPlanStartFragment()
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screens.all(screen.layout).any { it is TextView && it.text == title } }
        server.requests.clear()
        (screens.all(screen.layout).first { it is TextView && it.text == title }.parent as View).performClick()
    }

    @Test
    fun theWizardCreatesTheCustomPlan() {
        tapCustomPlanCard("""{"id":42,"name":"Ann"}""", "Set up a plan")
        val wizard = PopupManager.getInstance().popups.last() as PersonalPlanCustomPlanMasterSettingsPopup
        val next = screens.all(wizard).filterIsInstance<LabeledButtonView>().single().button
        repeat(4) { next.performClick() }
        // the plan screen loads the new plan and stays (with another plan type on the user it hands back to the choice)
        LocalServer.awaitMain { server.requests.any { it.method == "GET" && it.path == "/api/v2/user-plans/custom-plan" } }
        LocalServer.awaitMain { activity.supportFragmentManager.fragments.last().let { it !is PersonalPlanStartCustomFragment || it.view != null && screens.all(it.layout).any { v -> v is PlanTasksLayout } } }
        assertEquals(PersonalPlanStartCustomFragment::class.java, activity.supportFragmentManager.fragments.last().javaClass)

        val sent = server.requests.single { it.method == "PUT" }
        assertEquals("PUT" to "/api/v2/user-plans/custom-plan", sent.method to sent.path)
        assertEquals(5, JSONObject(sent.body).getJSONArray("skills").length())
    }

    @Test
    fun anExistingCustomPlanIsSelected() {
        server.answer("/api/v2/user-plans/custom-plan/select", 200, "[]")
        tapCustomPlanCard("""{"id":42,"name":"Ann","complete_plan_settings":"1"}""", "Your own plan")
        LocalServer.awaitMain { server.requests.any { it.method == "GET" && it.path == "/api/v2/user-plans/custom-plan" } }
        LocalServer.awaitMain { activity.supportFragmentManager.fragments.last().let { it !is PersonalPlanStartCustomFragment || it.view != null && screens.all(it.layout).any { v -> v is PlanTasksLayout } } }
        assertEquals(PersonalPlanStartCustomFragment::class.java, activity.supportFragmentManager.fragments.last().javaClass)
        assertEquals("POST" to "/api/v2/user-plans/custom-plan/select", server.requests.single { it.method == "POST" }.let { it.method to it.path })
    }
}
