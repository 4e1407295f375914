package app.fragments.plan

import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.PersonalPlanStartFragment
import android.widget.TextView
import app.layouts.FilterBar
import app.layouts.LabeledButtonView
import app.layouts.popups.AlertPopup
import app.layouts.popups.PopupManager
import app.layouts.popups.plan.PersonalPlanSettingsPopup
import app.ui.util.AbstractDecoder
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Saving the custom plan's settings (the plan screen's options button opens
 * PersonalPlanSettingsPopup, whose "save" label saves): with the plan module paid, the loaded
 * settings go back with PUT /user-plans/custom-plan and the plan screen is opened anew; without it
 * the popup offers the plan module instead and sends nothing. Its tabs (level, task types, ...,
 * training) switch the popup to the tapped tab's page.
 */
@RunWith(RobolectricTestRunner::class)
class PlanSettingsSaveTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    private val activity = screens.activity

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        server.close()
        AppActions.activity = null
    }

    /** Opens the plan of a user whose plan module runs until [planUntil] and taps "save" in its settings. */
    private fun saveSettings(planUntil: Long) {
        openSettings(planUntil).let { screens.all(it) }.filterIsInstance<LabeledButtonView>().single().label!!.performClick()
    }

    /** Opens the plan of a user whose plan module runs until [planUntil] and its settings popup. */
    private fun openSettings(planUntil: Long): PersonalPlanSettingsPopup {
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann","plan_type":"custom_plan","modules":[{"slug":"plan","expire_ts":$planUntil}]}""")
        var loaded = false
        AbstractDecoder.getConfig().getUserProfile({ loaded = true }, { loaded = true })
        LocalServer.awaitMain { loaded }
        server.answer("/api/v2/user-plans/custom-plan", 200, """{"level_selected":3,"minutes_index":1,"training_words_count":15}""")
        server.answer("/api/v2/user-plans/custom-plan/tasks", 200, """[{"id":1,"type":"training","entity_type":"training","duration":5}]""")
        val screen = PersonalPlanStartFragment() as PersonalPlanStartCustomFragment
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screens.all(screen.layout).any { it is PlanTasksLayout } }
        server.requests.clear()

        screen.onOptionsPressed()
        return PopupManager.getInstance().popups.last() as PersonalPlanSettingsPopup
    }

    @Test
    fun thePaidPlansSettingsAreSaved() {
        saveSettings(planUntil = 4102444800)
        LocalServer.awaitMain { server.requests.any { it.method == "PUT" } && PopupManager.getInstance().popups.isEmpty() }

        val sent = JSONObject(server.requests.single { it.method == "PUT" }.body)
        assertEquals("/api/v2/user-plans/custom-plan", server.requests.single { it.method == "PUT" }.path)
        assertEquals(listOf(3, 1, 15), listOf(sent.getInt("level_selected"), sent.getInt("minutes_index"), sent.getInt("training_words_count")))
        LocalServer.awaitMain { activity.supportFragmentManager.fragments.last() is PersonalPlanStartCustomFragment }
    }

    @Test
    fun withoutThePlanModuleNothingIsSent() {
        saveSettings(planUntil = 0)
        LocalServer.awaitMain { PopupManager.getInstance().popups.last() is AlertPopup }
        assertTrue(server.requests.none { it.method == "PUT" })
    }

    @Test
    fun aTabShowsItsPage() {
        val popup = openSettings(planUntil = 4102444800)
        val tabs = screens.all(popup).filterIsInstance<FilterBar>().single()
        tabs.filterButtons[6].performClick()
        val page = (screens.all(popup) - screens.all(tabs).toSet()).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(page.toString(), page.containsAll(listOf("5", "10", "15")))
    }
}
