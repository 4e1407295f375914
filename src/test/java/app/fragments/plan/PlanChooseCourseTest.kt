package app.fragments.plan

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.BaseFragment
import app.fragments.PersonalPlanStartFragment
import app.evsator.ServerClock
import app.fragments.plan.items.LessonMiniLayout
import app.layouts.CourseItemView
import app.layouts.LessonStatusBadge
import app.ui.util.AbstractDecoder
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The personal plan for a user with no plan yet (PersonalPlanStartFragment opens
 * PersonalPlanChangeCourseFragment): the profile, the level-test results and /courses are loaded
 * and each course with exercises is shown; tapping one POSTs /courses/<slug>, then (ActionCallback's
 * course branch) the profile, the mentor lessons and the courses are loaded, the plan type becomes
 * "level_course" and the level plan's screen opens and shows the selected course's lessons; a lesson
 * opened there shows its mentor status badge where mentor lessons are offered.
 */
@RunWith(RobolectricTestRunner::class)
class PlanChooseCourseTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    private val activity = screens.activity

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
        ServerClock.instance.serverInfo.country = null
    }

    @Test
    fun coursesAreShownAndOneIsChosen() {
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann"}""")
        server.answer("/api/v2/mentors/student", 200, """{"lessons_left_count":0}""")
        server.answer("/api/v2/testing/level-test/common/process/results/current", 200, """{"level":3,"done_at":"2026-01-02 10:00:00"}""")
        val courses = """[{"id":1,"name":"Beginner","slug":"beginner","description":"From zero","exercises_count":40,"difficulty":1},
            {"id":2,"name":"Empty","slug":"empty","exercises_count":0},
            {"id":3,"name":"Elementary","slug":"elementary","description":"Next step","exercises_count":50,"difficulty":2}]"""
        server.answer("/api/v2/courses", 200, courses)
        val screen = PersonalPlanStartFragment()
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screens.all(screen.layout).any { it is CourseItemView } }

        val items = screens.all(screen.layout).filterIsInstance<CourseItemView>()
        assertEquals(2, items.size)
        val texts = screens.all(screen.layout).filterIsInstance<TextView>().joinToString("|") { it.text.toString() }
        assertTrue(texts, "Beginner" in texts && "Elementary" in texts && "Empty" !in texts)

        server.answer("/api/v2/courses/elementary", 200, "{}")
        server.answer("/api/v2/mentors/student/lessons", 200, """[{"lesson_id":7,"title":"Intro","status":"assigned"}]""")
        server.answer("/api/v2/courses/selected", 200, """{"id":3,"name":"Elementary","slug":"elementary","exercises_count":50,
            "progress":{"id":9,"is_current":true,"exercises":[{"id":31,"title":"Present Simple","slug":"present"},{"id":32,"title":"Past Simple","slug":"past"}]}}""")
        server.requests.clear()
        items[1].performClick()
        LocalServer.awaitMain { (activity.supportFragmentManager.fragments.last() as? PersonalPlanStartCourseFragment)?.view?.let { view ->
            screens.all(view).any { it is TextView && it.text.toString() == "Past Simple" } } == true }
        assertEquals("POST", server.requests.first().method)
        assertEquals("/api/v2/courses/elementary", server.requests.first().path)
        assertTrue("/api/v2/mentors/student/lessons" in server.requests.map { it.path })
        assertEquals("level_course", AbstractDecoder.getConfig().user.planType)

        // where mentor lessons are offered, a lesson opened on the plan shows its status badge
        ServerClock.instance.serverInfo.country = "RU"
        val plan = activity.supportFragmentManager.fragments.last() as PersonalPlanStartCourseFragment
        screens.all(plan.view!!).first { it is LessonMiniLayout && screens.all(it).any { v -> v is TextView && v.text.toString() == "Past Simple" } }.performClick()
        LocalServer.awaitMain { screens.all(plan.view!!).any { it is LessonStatusBadge } }
    }
}
