/*
 * Loads a profile whose plan_type is custom_plan, answers the plan and a single task, pushes the
 * plan screen and waits until its "Replace" label is drawn. The same Replace view is then clicked
 * twice. The first click gets a 422 answer: the alert must show that answer's text, the button
 * must stay enabled and the tasks must still have been fetched only once. The second click gets a
 * 200 answer: the test waits for a second tasks request and expects no alert. ShadowAlertDialog is
 * reset before each click, so the latest dialog can only come from that click.
 */
package app.fragments.plan

import android.view.View
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.LocalizationManager
import app.fragments.GameScreens
import app.fragments.PersonalPlanStartFragment
import app.layouts.StyledTextView
import app.ui.util.AbstractDecoder
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * "Replace" on a task card of a custom plan (POST /user-plans/custom-plan/tasks/{id}/replace): a
 * refused replace shows the server's text in an alert and leaves the button usable; a replace
 * that succeeds reloads the day's tasks.
 */
@RunWith(RobolectricTestRunner::class)
class PlanTaskReplaceTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        // Cleared so that a later test does not start with this test's activity.
        AppActions.activity = null
    }

    @Test
    fun aRefusedReplaceShowsTheServersTextAndOneThatWorksReloadsTheTasks() {
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann","plan_type":"custom_plan"}""")
        var loaded = false
        // Both the success and the failure callback set the flag, so the wait below ends either
        // way.
        AbstractDecoder.getConfig().getUserProfile({ loaded = true }, { loaded = true })
        LocalServer.awaitMain { loaded }
        // The entry is put at the front of the list, so it comes before any other entry with the
        // same key and the label reads "Replace".
        LocalizationManager.instance.currentStrings.entries.add(0, "replace" to "Replace")
        server.answer("/api/v2/user-plans/custom-plan", 200, """{"level_selected":2,"minutes_index":1,"training_words_count":10}""")
        server.answer("/api/v2/user-plans/custom-plan/tasks", 200, """[{"id":2,"type":"post","duration":10,"task":{"slug":"talk","title":"A talk","description":"A talk"}}]""")
        // The cast throws at once if the built fragment is not the custom-plan screen.
        val screen = PersonalPlanStartFragment() as PersonalPlanStartCustomFragment
        Strings.pushFragment(screens.activity.supportFragmentManager, screen)
        // The tasks arrive asynchronously, so the test polls the main looper until the view exists
        // and the label is drawn.
        LocalServer.awaitMain { screen.view != null && screens.all(screen.layout).any { (it as? StyledTextView)?.text?.toString() == "Replace" } }
        // single() also checks that exactly one task card is shown. The click is sent to the
        // label's parent view.
        val replace = screens.all(screen.layout).single { (it as? StyledTextView)?.text?.toString() == "Replace" }.parent as View

        // The body is plain text, not JSON. It is expected verbatim as the alert's message.
        server.answer("/api/v2/user-plans/custom-plan/tasks/2/replace", 422, "No other task today")
        ShadowAlertDialog.reset()
        replace.performClick()
        LocalServer.awaitMain { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("No other task today", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals(true, replace.isEnabled)
        // One tasks request, the initial load, shows that a refused replace does not reload the
        // day.
        assertEquals(1, server.requests.count { it.path == "/api/v2/user-plans/custom-plan/tasks" })

        ShadowAlertDialog.reset()
        server.answer("/api/v2/user-plans/custom-plan/tasks/2/replace", 200, "{}")
        replace.performClick()
        // Two requests mean the initial load plus the reload after the accepted replace.
        screens.awaitRequests("/user-plans/custom-plan/tasks", 2)
        // Nothing was shown since the reset above, so a successful replace raises no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
