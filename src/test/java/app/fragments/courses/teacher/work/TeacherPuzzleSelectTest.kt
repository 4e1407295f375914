package app.fragments.courses.teacher.work

import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherCoursePreviewInfo
import app.EvsaTor.TeacherLesson
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.fragments.GameScreens
import app.layouts.FlashButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URLDecoder

/**
 * A select step that asks with puzzle pieces (mode 0 shows the hint, so the answers are pieces):
 * a wrong piece is marked and may be followed by the right one, which ends the step; the answer is
 * sent as one with a wrong try.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherPuzzleSelectTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aPuzzleStepIsAnswered() {
        val screens = GameScreens(server)
        val lesson = AppUtils.decodeFromJson("""{"id":21,"lesson_name":"Was, were","knowledges":[{"id":5,"lesson_id":21,
            "video_text":"Intro","test":[{"id":3,"question":"I ... here","data":{"select":[{"long_string":0,
            "answers":[{"text":"was","is_right":1},{"text":"were","is_right":0}]}]}}]}]}""", TeacherLesson.serializer())!!
        lesson.lessonInfo = TeacherCourseBlock.Lesson(lessonId = 21, preview = TeacherCoursePreviewInfo("class2"))
        screens.open(TeacherLessonWorkFragment.newInstance(lesson.linkKnowledge().single(), lesson))
        screens.frames()
        fun piece(text: String) = screens.views<FlashButton>().single { it.lbl.text.toString() == text }

        piece("were").performClick()
        screens.frames()
        assertTrue(server.requests.none { it.path.endsWith("/tests/3") })
        piece("was").performClick()
        LocalServer.awaitMain { server.requests.any { it.path.endsWith("/tests/3") } }

        val form = server.requests.single { it.path.endsWith("/tests/3") }.body.split("&")
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        assertEquals("0", form["is_right"])
        assertTrue(form["answer"]!!, form["answer"]!!.contains("was"))
    }
}
