package app.fragments.courses.teacher.work

import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherCoursePreviewInfo
import app.EvsaTor.TeacherLesson
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.fragments.GameScreens
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel.InputState
import app.fragments.courses.teacher.work.screen.InputContent
import app.layouts.ValidatedEditText
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import theme.AppColors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.URLDecoder

/**
 * A teacher lesson's typed answer (TeacherLessonWorkViewModel, an "input" question of a knowledge's
 * test): a wrong answer may be tried again and sends nothing; the right one is sent to
 * .../knowledges/<id>/tests/<test> and, being the knowledge's last question, its result
 * (completedRank) to .../knowledges/<id>. A revealed wrong answer shows each typed word coloured (InputContent).
 */
@RunWith(RobolectricTestRunner::class)
class TeacherInputAnswerTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // the local progress file sits in the running activity's files folder
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun aWrongAnswerShowsItsWordsColoured() {
        // the field of a revealed wrong answer (InputState.Wrong): each typed word green when right, red when wrong
        val screens = GameScreens(server)
        val compose = ComposeView(screens.activity)
        compose.setContent {
            InputContent("I is here", InputState.Wrong("I was here.", listOf("I" to true, "is" to false, "here" to true)), {}, {})
        }
        screens.activity.setContentView(compose)
        screens.frames()
        val text = screens.all(compose).filterIsInstance<ValidatedEditText>().single().text as Spanned
        fun opaque(color: Int) = color or 0xFF000000.toInt()
        val colours = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            .map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)).trim() to it.foregroundColor }
        assertEquals(listOf("I" to opaque(AppColors.Success.toArgb()), "is" to opaque(AppColors.Error.toArgb()), "here" to opaque(AppColors.Success.toArgb())),
            colours)
    }

    @Test
    fun theRightAnswerAndTheKnowledgeResultAreSent() {
        // GET .../lessons/21 as the lesson screen reads it, linked to its course lesson as the start button does
        val lesson = AppUtils.decodeFromJson("""{"id":21,"lesson_name":"Was, were","knowledges":[{"id":5,"lesson_id":21,
            "video_text":"Intro","test":[{"id":3,"question":"Translate","data":{"input":[{"right":[{"text":"I was here."}]}]}}]}]}""",
            TeacherLesson.serializer())!!
        lesson.lessonInfo = TeacherCourseBlock.Lesson(lessonId = 21, preview = TeacherCoursePreviewInfo("class2"))
        val knowledge = lesson.linkKnowledge().single()
        val model = TeacherLessonWorkViewModel(0, knowledge, lesson, object : TeacherLessonWorkEventListener {
            override fun resetUI() {}
            override fun playSound(soundUri: String?, callback: Function0<*>?) {}
            override fun pausePlayer() {}
        })

        model.updateUserAnswer("I is here")
        model.onClickButton()
        assertEquals(InputState.WrongAttempt, model.inputState.value)
        model.updateUserAnswer("i was HERE")
        model.onClickButton()
        assertTrue(model.inputState.value is InputState.Correct)
        LocalServer.awaitMain { server.requests.size == 2 }

        val sent = server.requests.sortedBy { it.path.length }
        assertEquals(listOf("/api/v2/teacher/courses/class2/lessons/21/knowledges/5", "/api/v2/teacher/courses/class2/lessons/21/knowledges/5/tests/3"),
            sent.map { it.path })
        assertEquals("""{"completedRank":1.0,"failedTestIds":[]}""", sent[0].body)
        val form = sent[1].body.split("&").associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        assertEquals("1", form["num"])
        assertEquals("1", form["is_right"])
        assertTrue(form["answer"]!!, form["answer"]!!.contains("i was HERE"))
    }
}
