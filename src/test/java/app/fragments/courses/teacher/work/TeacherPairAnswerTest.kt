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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URLDecoder

/**
 * A pair exercise of a teacher lesson (a "phrases_link" question: the pair board with its rows
 * "cat", "dog" and the puzzle pieces of their answers): each row in turn is the answer area's
 * target, so the pieces in the rows' order answer it right, and a wrong piece first is sent as a
 * wrong answer.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherPairAnswerTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun thePiecesInTheRowsOrderAreRight() = assertEquals("1", answer("кот", "собака"))

    @Test
    fun aWrongPieceFirstIsSentAsWrong() = assertEquals("0", answer("собака", "кот", "собака"))

    /** Taps the pieces named [taps] in turn; gives the is_right that the answer was sent with. */
    private fun answer(vararg taps: String): String? {
        val screens = GameScreens(server)
        val lesson = AppUtils.decodeFromJson("""{"id":21,"lesson_name":"Animals","knowledges":[{"id":5,"lesson_id":21,
            "video_text":"Intro","test":[{"id":3,"question":"Match","data":{"phrases_link":[[
            {"first":"cat","second":"кот"},{"first":"dog","second":"собака"}]]}}]}]}""", TeacherLesson.serializer())!!
        lesson.lessonInfo = TeacherCourseBlock.Lesson(lessonId = 21, preview = TeacherCoursePreviewInfo("class2"))
        screens.open(TeacherLessonWorkFragment.newInstance(lesson.linkKnowledge().single(), lesson))
        for (piece in taps) {
            screens.frames()
            screens.views<FlashButton>().single { it.lbl.text.toString() == piece && !it.hidden }.performClick()
        }
        LocalServer.awaitMain { server.requests.any { it.path.endsWith("/tests/3") } }
        val form = server.requests.single { it.path.endsWith("/tests/3") }.body.split("&")
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        return form["is_right"]
    }
}
