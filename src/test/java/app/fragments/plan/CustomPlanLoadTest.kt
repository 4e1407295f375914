/*
 * Loads the custom personal plan screen for a user on the custom plan. The shared sign-in helper
 * loads a profile with plan_type custom_plan and answers the plan settings request. Each test then
 * answers the tasks request with its own data or with an error, pushes the start screen, and waits
 * for the task list or the retry text. The recorded requests show that the settings are fetched
 * before the tasks.
 */
package app.fragments.plan

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.PersonalPlanStartFragment
import app.ui.util.AbstractDecoder
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The personal plan of a user on a custom plan (PersonalPlanStartFragment opens
 * PersonalPlanStartCustomFragment): the plan's settings (GET /user-plans/custom-plan) and then
 * today's tasks (GET /user-plans/custom-plan/tasks?date=...) are loaded and the task list shown,
 * a word collection's task too (contentType "collection", one of the plan's 17 task kinds), each kind
 * under its own title.
 */
@RunWith(RobolectricTestRunner::class)
class CustomPlanLoadTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    private val activity = screens.activity

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    /** A signed-in user whose plan is the custom one, with its settings. */
    private fun signInOnTheCustomPlan() {
        // plan_type "custom_plan" on the profile makes the start screen the custom one that the
        // tests cast to.
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann","plan_type":"custom_plan"}""")
        var loaded = false
        // Both the success and the failure callback set loaded, so the wait ends even if the
        // profile fails to load.
        AbstractDecoder.getConfig().getUserProfile({ loaded = true }, { loaded = true })
        LocalServer.awaitMain { loaded }
        server.answer("/api/v2/user-plans/custom-plan", 200, """{"level_selected":2,"minutes_index":1,"training_words_count":10}""")
    }

    @Test
    fun theSettingsAndTodaysTasksAreLoaded() {
        signInOnTheCustomPlan()
        server.answer("/api/v2/user-plans/custom-plan/tasks", 200, """[
            {"id":1,"type":"training","entity_type":"training","duration":5},
            {"id":2,"type":"video","entity_type":"videopuzzle","duration":10},
            {"id":3,"contentType":"collection","duration":5},
            {"id":4,"type":"exercise","duration":10,"task":{"id":"55","title":"To be","thumbnailUrl":"http://127.0.0.1/to-be.png","phrasesCount":2}},
            {"id":5,"type":"danetka","duration":5}]""")
        // Clearing the requests here leaves only those sent by the screen for the order check
        // below.
        server.requests.clear()

        val screen = PersonalPlanStartFragment() as PersonalPlanStartCustomFragment
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screens.all(screen.layout).any { it is PlanTasksLayout } }

        val asked = server.requests.filter { "user-plans" in it.path }
        assertEquals(listOf("/api/v2/user-plans/custom-plan", "/api/v2/user-plans/custom-plan/tasks"), asked.map { it.path })
        // The tasks request must carry a full yyyy-MM-dd date. The assertion message shows the
        // actual query.
        assertTrue(asked[1].query!!, Regex("date=\\d{4}-\\d{2}-\\d{2}").matches(asked[1].query!!))
        // each kind under its own title: the exercise on a preview card, danetka as a game
        val texts = screens.all(screen.layout).filterIsInstance<TextView>().map { it.text.toString() }
        // A danetka task appears under the "game" title. translate_title must be absent, because
        // no translate task was sent.
        assertTrue(texts.toString(), "To be" in texts && Strings.resource("game") in texts && Strings.resource("translate_title") !in texts)
    }

    @Test
    fun aTranslationAndAPodcastCardShowTheirTitles() {
        signInOnTheCustomPlan()
        server.answer("/api/v2/user-plans/custom-plan/tasks", 200, """[
            {"id":1,"type":"translate","duration":10,"task":{"id":"56","name":"present-simple","title":"Present simple","thumbnailUrl":"http://127.0.0.1/a.png"}},
            {"id":2,"type":"podcast","duration":10,"task":{"id":"5","name":"morning-talk","title":"Morning talk","thumbnailUrl":"http://127.0.0.1/b.png"}}]""")

        val screen = PersonalPlanStartFragment() as PersonalPlanStartCustomFragment
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screens.all(screen.layout).any { it is PlanTasksLayout } }

        val texts = screens.all(screen.layout).filterIsInstance<TextView>().map { it.text.toString() }
        // Translation and podcast cards show the title from their task object.
        assertTrue(texts.toString(), "Present simple" in texts && "Morning talk" in texts)
    }

    @Test
    fun aFailedTasksLoadOffersARetry() {
        signInOnTheCustomPlan()
        // A 500 reply on the tasks request must lead to the no-connection text instead of a task
        // list.
        server.answer("/api/v2/user-plans/custom-plan/tasks", 500, """{"message":"Server error"}""")

        val screen = PersonalPlanStartFragment() as PersonalPlanStartCustomFragment
        Strings.pushFragment(activity.supportFragmentManager, screen)
        val retry = Strings.getString("no_connection_subtitle")
        LocalServer.awaitMain { screen.view != null && screens.all(screen.layout).any { it is TextView && it.text.toString() == retry } }
        // Even after the retry text appears, no task list may be shown.
        assertTrue(screens.all(screen.layout).none { it is PlanTasksLayout })
    }
}
