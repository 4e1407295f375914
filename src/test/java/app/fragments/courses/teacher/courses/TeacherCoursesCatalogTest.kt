/*
 * Builds TeacherCoursesViewModel against the local server and checks its state and items after the
 * catalog request. setUp points ApiClient at the server and gives AppActions an activity. load
 * waits until the state leaves LoadingState and asserts a single request to
 * /api/v2/teacher/courses. A good answer gives LoadedState with one item for each course; a 500
 * gives ErrorResult and no items.
 */
package app.fragments.courses.teacher.courses

import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.ErrorResult
import app.billing.LoadedState
import app.billing.LoadingState
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The teacher course catalog (TeacherCoursesViewModel): GET /teacher/courses is read as course
 * previews (ResponseHandler 19, PreviewInfoSerializer) and each course becomes one card with its
 * name, progress and "points of lessons" line; a failed answer gives the error state.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherCoursesCatalogTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        // Set before the model is built, because the model sends its request without any call made
        // after construction.
        ApiClient.serverUrl = server.url
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    private fun load(): TeacherCoursesViewModel {
        val model = TeacherCoursesViewModel()
        LocalServer.awaitMain { model.state.value != LoadingState }
        // Exactly one request, so the model fetches the catalog once.
        assertEquals(listOf("/api/v2/teacher/courses"), server.requests.map { it.path })
        return model
    }

    @Test
    fun eachCourseBecomesOneCard() {
        // The second course has no img and an extra short_desc, and it must still become a card.
        server.answer("/api/v2/teacher/courses", 200, """[
            {"key":"class1","name_ru":"Beginner","level":1,"lessons":10,"progress":30,"img":"a.png"},
            {"key":"class2","name_ru":"Elementary","level":2,"lessons":12,"progress":0,"short_desc":"x"}]""")
        val model = load()

        assertEquals(LoadedState, model.state.value)
        val items = model.items.value
        // index is the course's position in the answer.
        assertEquals(listOf(0, 1), items.map { it.index })
        assertEquals(listOf("Beginner", "Elementary"), items.map { it.title })
        assertEquals(listOf(30, 0), items.map { it.progress })
        // 30 % of 10 lessons: 3 done
        assertEquals("${Strings.getString("plan_course_progress")} 3 ${Strings.getPlural(3, "lessons_plural")} ${Strings.getString("out_of")} 10",
            items[0].subtitle)
    }

    @Test
    fun aFailedAnswerGivesTheErrorState() {
        // The body is a readable empty array, so the error state comes from the status alone.
        server.answer("/api/v2/teacher/courses", 500, "[]")
        val model = load()
        assertEquals(ErrorResult(), model.state.value)
        // The error state leaves the item list empty, not holding partial cards.
        assertEquals(emptyList<Item>(), model.items.value)
    }
}
