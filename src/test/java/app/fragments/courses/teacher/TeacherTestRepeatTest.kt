/*
 * Answers the only question of a one-knowledge lesson and checks that the finish screen's Repeat
 * action takes the user back. The video fragment is opened first and the work fragment on top of
 * it. Closing the work screen must therefore leave the video screen on top. The server answers the
 * knowledge and its question 3 paths, and the strings table gains the texts that the finish
 * screen's buttons show.
 */
package app.fragments.courses.teacher

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherCoursePreviewInfo
import app.EvsaTor.TeacherLesson
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.LocalizationManager
import app.fragments.GameScreens
import app.fragments.courses.teacher.video.TeacherLessonVideoFragment
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The test finish screen of a lesson's last knowledge (TeacherLessonWorkFragment, TeacherTestFinishScreen):
 * once the last question is answered it is shown, and its "repeat" button (ShowUiPopFragment) closes
 * the work screen, back to the lesson's knowledge under it.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherTestRepeatTest {
    private val server = LocalServer()
    /**
     * tearDown removes these pairs again, and the test finds its button by the Repeat text.
     */
    private val texts = listOf("teacher_lesson_repeat" to "Repeat", "teacher_next_lesson" to "Next lesson")

    @After
    fun tearDown() {
        LocalizationManager.instance.currentStrings.entries.removeAll(texts)
        AppActions.activity = null
        server.close()
    }

    @Test
    fun repeatClosesTheWorkScreen() {
        // The knowledge path and the path of question 3 each answer with an empty object.
        server.answer("/api/v2/teacher/courses/class2/lessons/21/knowledges/5", 200, "{}")
        server.answer("/api/v2/teacher/courses/class2/lessons/21/knowledges/5/tests/3", 200, "{}")
        val screens = GameScreens(server)
        LocalizationManager.instance.currentStrings.entries.addAll(0, texts)
        val lesson = AppUtils.decodeFromJson("""{"id":21,"lesson_name":"Was, were","knowledges":[{"id":5,"lesson_id":21,
            "video_text":"Intro","test":[{"id":3,"question":"Translate","data":{"input":[{"right":[{"text":"I was here."}]}]}}]}]}""",
            TeacherLesson.serializer())!!
        lesson.lessonInfo = TeacherCourseBlock.Lesson(lessonId = 21, preview = TeacherCoursePreviewInfo("class2"))
        val knowledge = lesson.linkKnowledge().single()
        // Opened first so that it remains under the work screen once that closes.
        screens.open(TeacherLessonVideoFragment.newInstance(lesson))
        val work = TeacherLessonWorkFragment.newInstance(knowledge, lesson)
        screens.open(work)
        screens.frames()

        // The right text without its final period, followed by two clicks after the only question.
        work.viewModel.updateUserAnswer("I was here")
        work.viewModel.onClickButton()
        work.viewModel.onClickButton()
        // repeat draws frames, then returns the first merged node under work.layout that both
        // shows Repeat and has a click action; it stays null until the finish screen is drawn.
        val repeat = {
            screens.frames()
            work.layout.let { screens.all(it) }.filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
                .firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Repeat" } && node.config.getOrNull(SemanticsActions.OnClick) != null }
        }
        LocalServer.awaitMain { repeat() != null }
        repeat()!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Lets the fragment transaction finish before the fragment list is checked.
        screens.idle()
        // No work fragment may remain in the manager at all, not just sit below another one.
        assertTrue(screens.activity.supportFragmentManager.fragments.none { it is TeacherLessonWorkFragment })
        assertTrue(screens.top() is TeacherLessonVideoFragment)
    }
}
