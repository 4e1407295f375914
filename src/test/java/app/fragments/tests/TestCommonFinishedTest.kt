package app.fragments.tests

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.plan.PersonalPlanStartCourseFragment
import app.layouts.CoursePlanHeader
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The language test's finish screen (TestCommonFinishedFragment, which TestWorkFragment opens for a
 * finished "common" test): the profile, the level-test results and /courses are loaded and the
 * course whose slug is the reached level is recommended; a tap on it asks for the intro lessons
 * and opens the plan's course screen in the plan tab.
 */
@RunWith(RobolectricTestRunner::class)
class TestCommonFinishedTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theReachedLevelsCourseIsRecommendedAndOpened() {
        server.answer("/api/v2/testing/level-test/common", 200, """{"code":"common","type":"common","total":40,
            "report":{"answersCount":40,"correctAnswersCount":30,"levelEn":"Elementary","difficulty":"A2"}}""")
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann"}""")
        server.answer("/api/v2/testing/level-test/common/process/results/current", 200, """{"level":3,"done_at":"2026-01-02 10:00:00"}""")
        server.answer("/api/v2/courses", 200, """[{"id":1,"name":"Beginner","slug":"beginner","exercises_count":40,"difficulty":1},
            {"id":3,"name":"Elementary","slug":"elementary","exercises_count":50,"difficulty":2},
            {"id":4,"name":"Intermediate","slug":"intermediate","exercises_count":50,"difficulty":3}]""")
        server.answer("/api/v2/mentors/student/schedule/lessons/intro", 200, "[]")
        val screens = GameScreens(server)
        screens.open(TestWorkFragment("common"))
        LocalServer.awaitMain { screens.top() is TestCommonFinishedFragment && screens.views<CoursePlanHeader>().isNotEmpty() }

        val header = screens.views<CoursePlanHeader>().single()
        val texts = screens.all(header).filterIsInstance<TextView>().joinToString("|") { it.text.toString() }
        assertTrue(texts, "Elementary" in texts && "Intermediate" !in texts)
        header.performClick()
        LocalServer.awaitMain { screens.activity.supportFragmentManager.fragments.any { it is PersonalPlanStartCourseFragment } }
        assertTrue(server.requests.any { it.path == "/api/v2/mentors/student/schedule/lessons/intro" })
    }

    /** A report whose categories list is empty still shows the finish screen with its recommended course. */
    @Test
    fun aReportWithoutCategoriesStillShowsTheScreen() {
        server.answer("/api/v2/testing/level-test/common", 200, """{"code":"common","type":"common","total":40,
            "report":{"answersCount":40,"correctAnswersCount":30,"levelEn":"Elementary","difficulty":"A2","categories":[]}}""")
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann"}""")
        server.answer("/api/v2/testing/level-test/common/process/results/current", 200, """{"level":3,"done_at":"2026-01-02 10:00:00"}""")
        server.answer("/api/v2/courses", 200, """[{"id":3,"name":"Elementary","slug":"elementary","exercises_count":50,"difficulty":2}]""")
        val screens = GameScreens(server)
        screens.open(TestWorkFragment("common"))
        LocalServer.awaitMain { screens.top() is TestCommonFinishedFragment && screens.views<CoursePlanHeader>().isNotEmpty() }

        val texts = screens.all(screens.views<CoursePlanHeader>().single()).filterIsInstance<TextView>().joinToString("|") { it.text.toString() }
        assertTrue(texts, "Elementary" in texts)
    }
}
