package app.fragments.courses.teacher.course

import app.EvsaTor.TeacherCoursePreviewInfo
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.ErrorResult
import app.billing.ImageCacheType
import app.billing.LoadedState
import app.billing.LoadingState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The teacher course screen's load (TeacherCourseViewModel): GET /teacher/courses/<key>/lessons is
 * decoded as blocks (TeacherCourseBlockSerializer, LessonSerializer2) and each block becomes one
 * item: lessons counted, those with a completed_rank counted as done, the rate from the last
 * exam's completed_rank, an .svg image kept apart; a failed or unreadable answer gives the error state.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherCourseLoadTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // the image cache (CacheManager) sits in the running activity's files folder
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    private fun load(): TeacherCourseViewModel {
        val model = TeacherCourseViewModel(TeacherCoursePreviewInfo("class2", "Курс 2"))
        LocalServer.awaitMain { model.state.value != LoadingState }
        assertEquals(listOf("/api/v2/teacher/courses/class2/lessons"), server.requests.map { it.path })
        return model
    }

    @Test
    fun eachBlockBecomesOneItemOfTheScreen() {
        server.answer("/api/v2/teacher/courses/class2/lessons", 200, """[
            {"n":0,"title":"Present Simple","hours":2,"minutes":30,"grammar":"to be","progress":60,
             "bg_img_url":"https://cdn.test/t/1.svg","lessons":[
                {"lesson_id":11,"lesson_name":"Am, is, are","is_test":0,"num":"1","completed_rank":0.8},
                {"lesson_id":12,"lesson_name":"Questions","is_test":0,"num":"2"},
                {"lesson_id":13,"lesson_name":"Test","is_test":2,"num":"3","completed_rank":0.95}]},
            {"n":1,"title":"Past Simple","progress":0,"bg_img_url":"https://cdn.test/t/2.webp","lessons":[
                {"lesson_id":21,"lesson_name":"Was, were","is_test":0,"num":"1","completed_rank":0.5},
                {"lesson_id":22,"lesson_name":"Quiz","is_test":1,"num":"2"}]}
        ]""")
        val model = load()

        assertEquals(LoadedState, model.state.value)
        val items = model.items.value
        assertEquals(listOf(0, 1), items.map { it.index })
        assertEquals(listOf("Present Simple", "Past Simple"), items.map { it.title })
        assertEquals(listOf(3, 2), items.map { it.lessonsCount })
        assertEquals(listOf(2, 1), items.map { it.lessonsCompleted })
        assertEquals(listOf(1, 2), items.map { it.num })
        assertEquals(listOf(60, 0), items.map { it.progress })
        // 0.95 on the exam gives 3 stars; an exam (here a sub-exam) with no progress gives 0
        assertEquals(listOf(3, 0), items.map { it.rate })
        assertEquals(listOf("https://cdn.test/t/1.svg", "https://cdn.test/t/2.webp"), items.map { it.imgUrl })
        assertEquals(listOf(ImageCacheType.TEACHER_THEME_SVG_IMAGE, ImageCacheType.TEACHER_THEME_IMAGE), items.map { it.imgCacheType })
        // an item opens the block it was built from
        assertEquals("Past Simple", model.getBlock(items[1].index)!!.title)
        assertNull(model.getBlock(2))
    }

    @Test
    fun aFailedOrUnreadableAnswerGivesTheErrorState() {
        for ((status, body) in listOf(500 to "[]", 200 to """{"error":"no course"}""")) {
            server.answer("/api/v2/teacher/courses/class2/lessons", status, body)
            server.requests.clear()
            val model = load()
            assertEquals(ErrorResult(), model.state.value)
            assertEquals(emptyList<Item>(), model.items.value)
        }
    }
}
