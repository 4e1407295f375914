/*
 * Opens a course lesson screen directly and answers its exercises request with two tasks. The test
 * waits until the task list appears, then checks that exactly one courses request was made and
 * exactly one task list is shown.
 */
package app.fragments.plan

import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * One lesson of a course plan (PersonalPlanCourseLessonFragment, opened from the course plan's
 * lesson list): its tasks are loaded from GET /courses/{slug}/exercises/{id} and shown as the
 * plan's task list.
 */
@RunWith(RobolectricTestRunner::class)
class CourseLessonLoadTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    private val activity = screens.activity

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun theLessonsTasksAreShown() {
        server.answer("/api/v2/courses/beginner/exercises/5", 200, """{"id":5,"title":"Lesson 5","is_done":false,"progress_percent":40,
            "tasks":[{"id":1,"type":"training","entity_type":"training","duration":5},{"id":2,"type":"video","entity_type":"videopuzzle","duration":10}]}""")
        // The slug "beginner" and id 5 build the request path /courses/beginner/exercises/5.
        val screen = PersonalPlanCourseLessonFragment("beginner", 5, "Lesson 5")
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screens.all(screen.layout).any { it is PlanTasksLayout } }

        // Only one courses request is allowed, so the lesson must be loaded only once.
        assertEquals(listOf("/api/v2/courses/beginner/exercises/5"), server.requests.map { it.path }.filter { "/courses/" in it })
        assertEquals(1, screens.all(screen.layout).count { it is PlanTasksLayout })
    }
}
