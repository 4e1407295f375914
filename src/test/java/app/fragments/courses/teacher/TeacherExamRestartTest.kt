package app.fragments.courses.teacher

import app.EvsaTor.KnowledgeProgressApi
import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherCoursePreviewInfo
import app.EvsaTor.TeacherLesson
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.InputAnswer
import app.evsator.TeacherKnowledgeLocalProgress
import app.fragments.GameScreens
import app.fragments.courses.teacher.video.TeacherLessonVideoFragment
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
import app.layouts.popups.PopupManager
import app.evsator.LocalizationManager
import app.layouts.popups.teacher.TeacherStartExamPopup
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starting an exam again (TeacherLessonVideoFragment's "start exam" on an exam lesson the user has
 * tried before opens TeacherStartExamPopup): "again" drops the kept answers of the knowledge,
 * sends DELETE .../knowledges/<id>/tests and, as the popup closes, opens the exam's work screen.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherExamRestartTest {
    private val server = LocalServer()
    // the texts of the buttons, as the app's strings file would give them
    private val texts = listOf("start_exam" to "Start exam", "continue" to "Continue", "teacher_start_exam_again" to "Again")

    @After
    fun tearDown() {
        LocalizationManager.instance.currentStrings.entries.removeAll(texts)
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun againDropsTheAnswersAndOpensTheExam() {
        server.answer("/api/v2/teacher/courses/class2/lessons/21/knowledges/5/tests", 200, "{}")
        val screens = GameScreens(server)
        LocalizationManager.instance.currentStrings.entries.addAll(0, texts)
        val lesson = examLesson()
        // the answer the earlier attempt kept
        KnowledgeProgressApi.appendKnowledgeProgress(TeacherKnowledgeLocalProgress(5).apply { putAnswer(false, 21, 3, 1, InputAnswer("I is here")) })

        screens.open(TeacherLessonVideoFragment.newInstance(lesson))
        screens.frames()
        val start = screens.views<LabeledButtonView>().single()
        assertEquals(Strings.localized("start_exam"), start.button.text)
        start.button.performClick()
        val popup = PopupManager.getInstance().popups.filterIsInstance<TeacherStartExamPopup>().single()
        screens.idle()
        screens.all(popup).filterIsInstance<LabelBox>().single { it.text == Strings.localized("teacher_start_exam_again") }.performClick()
        LocalServer.awaitMain { server.requests.any { it.method == "DELETE" } && screens.top() is TeacherLessonWorkFragment }

        assertEquals("/api/v2/teacher/courses/class2/lessons/21/knowledges/5/tests", server.requests.single { it.method == "DELETE" }.path)
        assertNull(KnowledgeProgressApi.findKnowledgeProgress(5))
    }

    /** The work screen itself starts an exam over whose every question was answered, with the same request. */
    @Test
    fun anExamAnsweredThroughStartsOverOnOpening() {
        server.answer("/api/v2/teacher/courses/class2/lessons/21/knowledges/5/tests", 200, "{}")
        val screens = GameScreens(server)
        val lesson = examLesson()
        KnowledgeProgressApi.appendKnowledgeProgress(TeacherKnowledgeLocalProgress(5).apply { putAnswer(true, 21, 3, 1, InputAnswer("I was here.")) })

        screens.open(TeacherLessonWorkFragment.newInstance(lesson.linkKnowledge().single(), lesson))
        LocalServer.awaitMain { server.requests.any { it.method == "DELETE" } }

        assertEquals("/api/v2/teacher/courses/class2/lessons/21/knowledges/5/tests", server.requests.single { it.method == "DELETE" }.path)
    }

    /** GET .../lessons/21 as the lesson screen reads it, an exam of its course (is_test 2). */
    private fun examLesson(): TeacherLesson {
        val lesson = AppUtils.decodeFromJson("""{"id":21,"lesson_name":"Exam","knowledges":[{"id":5,"lesson_id":21,
            "video_text":"Exam","test":[{"id":3,"question":"Translate","data":{"input":[{"right":[{"text":"I was here."}]}]}}]}]}""",
            TeacherLesson.serializer())!!
        lesson.lessonInfo = TeacherCourseBlock.Lesson(lessonId = 21, lessonKind = 2, preview = TeacherCoursePreviewInfo("class2"))
        lesson.linkKnowledge()
        return lesson
    }
}
