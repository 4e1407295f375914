/*
 * Checks the teacher theme screen's model against a LocalServer that plays the lessons endpoint.
 * setUp points ApiClient at the server and puts a Robolectric MainActivity in AppActions. load
 * then builds the model and waits until it leaves LoadingState. Each test reads state and
 * model.model afterwards. tearDown closes the server and clears the static activity so no test
 * sees another's.
 */
package app.fragments.courses.teacher.theme

import app.EvsaTor.TeacherCoursePreviewInfo
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.ErrorResult
import app.billing.LoadedState
import app.billing.LoadingState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A course theme's lessons list (TeacherThemeViewModel): the course's blocks are loaded from
 * GET /teacher/courses/<key>/lessons (CaseHandler 21) and the screen shows the block whose number
 * it was opened with: its lessons in order, each locked until the lesson before it has a result.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherThemeLessonsTest {
    /**
     * A fresh server per test instance; its url feeds setUp and its recorded requests feed the
     * assertions.
     */
    private val server = LocalServer()

    @Before
    fun setUp() {
        // Must be set before the model is built, or its request would not reach this server.
        ApiClient.serverUrl = server.url
        // The activity is built but never created or resumed; AppActions reads it from this static
        // field.
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    private fun load(): TeacherThemeViewModel {
        // Block number 1 picks the answer's block with "n":1, not the first block in the list.
        val model = TeacherThemeViewModel(TeacherCoursePreviewInfo("class2", "Курс 2"), 1, "Past Simple")
        // Ends on either outcome, loaded or error, since the model starts in LoadingState.
        LocalServer.awaitMain { model.state.value != LoadingState }
        // Exactly one request: the key class2 goes into the path and nothing else is fetched.
        assertEquals(listOf("/api/v2/teacher/courses/class2/lessons"), server.requests.map { it.path })
        return model
    }

    @Test
    fun theOpenedThemeShowsItsOwnLessons() {
        server.answer("/api/v2/teacher/courses/class2/lessons", 200, """[
            {"n":0,"title":"Present Simple","progress":100,"lessons":[
                {"lesson_id":11,"lesson_name":"Am, is, are","is_test":0,"num":"1","is_blocked":false,"completed_rank":90}]},
            {"n":1,"title":"Past Simple","progress":40,"lessons":[
                {"lesson_id":21,"lesson_name":"Was, were","is_test":0,"num":"2","is_blocked":false,"progress":100,"completed_rank":87.6},
                {"lesson_id":22,"lesson_name":"Questions","is_test":0,"num":"3","is_blocked":false,"mark_repeat":1},
                {"lesson_id":23,"lesson_name":"Irregular verbs","is_test":0,"num":"4","is_blocked":false}]}
        ]""")
        val model = load()

        assertEquals(LoadedState, model.state.value)
        val lessons = model.model.lessons
        assertEquals(listOf("Was, were", "Questions", "Irregular verbs"), lessons.map { it.text2 })
        assertEquals(listOf(21, 22, 23), lessons.map { it.lesson.lessonId })
        // the first follows block 0's finished lesson, the third one waits for the unfinished second
        assertEquals(listOf(false, false, true), lessons.map { it.locked })
        // Ratings are completed_rank rounded, so 87.6 gives 88; a lesson with no completed_rank
        // gives 0.
        assertEquals(listOf(88, 0, 0), lessons.map { it.rating })
        // The header takes the opened block's own 40, not block 0's 100.
        assertEquals(40, model.model.header.progress)
        assertEquals("class2", lessons[0].lesson.preview!!.courseKey)
    }

    @Test
    fun aFailedAnswerGivesTheErrorState() {
        server.answer("/api/v2/teacher/courses/class2/lessons", 500, "[]")
        // A 500, even with a parseable empty list, gives ErrorResult rather than an empty loaded
        // screen.
        assertEquals(ErrorResult(), load().state.value)
    }
}
