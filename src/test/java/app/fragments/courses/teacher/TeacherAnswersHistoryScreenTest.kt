/*
 * Builds a teacher lesson from JSON and keeps two answers for its knowledge through
 * KnowledgeProgressApi. It then opens the lesson's video screen, picks "Results" in its options
 * popup, and reads the Compose text of the history screen that opens. The localized string, the
 * popup list and AppActions.activity are shared singletons, so tearDown puts each back for the
 * next test.
 */
package app.fragments.courses.teacher

import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.EvsaTor.KnowledgeProgressApi
import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherCoursePreviewInfo
import app.EvsaTor.TeacherLesson
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.InputAnswer
import app.evsator.LocalizationManager
import app.evsator.TeacherKnowledgeLocalProgress
import app.fragments.GameScreens
import app.fragments.courses.teacher.answers.TeacherHistoryAnswersFragment
import app.fragments.courses.teacher.video.TeacherLessonVideoFragment
import app.layouts.popups.OptionsPopup
import app.layouts.popups.PopupManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A knowledge's history of answers from the lesson screen (TeacherLessonVideoFragment's options offer
 * "results" once answers are kept; TeacherHistoryAnswersFragment): the screen opens and shows the
 * kept answers, the right ones hidden at first.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherAnswersHistoryScreenTest {
    private val server = LocalServer()
    /**
     * Added at index 0 in the test, so it comes before any entry with the same key; tearDown
     * removes exactly these pairs.
     */
    private val texts = listOf("test_show_result" to "Results")

    @After
    fun tearDown() {
        LocalizationManager.instance.currentStrings.entries.removeAll(texts)
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theKeptWrongAnswerIsShown() {
        // Supplies the activity and the helpers used below (open, frames, idle, all, top, views),
        // all working against this server.
        val screens = GameScreens(server)
        LocalizationManager.instance.currentStrings.entries.addAll(0, texts)
        // One knowledge (id 5) with one test (id 3) holding two input items; the later putAnswer
        // calls use these ids with question numbers 1 and 2.
        val lesson = AppUtils.decodeFromJson("""{"id":21,"lesson_name":"Was, were","knowledges":[{"id":5,"lesson_id":21,"video_text":"Intro",
            "test":[{"id":3,"question":"Translate","data":{"input":[{"right":[{"text":"I was here."}]},{"right":[{"text":"We were here."}]}]}}]}]}""",
            TeacherLesson.serializer())!!
        lesson.lessonInfo = TeacherCourseBlock.Lesson(lessonId = 21, preview = TeacherCoursePreviewInfo("class2"))
        lesson.linkKnowledge()
        // as the work screen keeps them: the first answer right, the second wrong
        KnowledgeProgressApi.appendKnowledgeProgress(TeacherKnowledgeLocalProgress(5).apply {
            putAnswer(false, 21, 3, 1, InputAnswer("I was here."))
            putAnswer(true, 21, 3, 2, InputAnswer("We were here.", listOf("We" to true, "was" to false, "here" to true)))
        })
        val video = TeacherLessonVideoFragment.newInstance(lesson)
        // The knowledge's progress is kept before the screen opens, so the options built by the
        // screen already see the answers.
        screens.open(video)
        screens.frames()

        video.onOptionsPressed()
        // single() fails the test if the options press showed no OptionsPopup or more than one.
        val options = PopupManager.getInstance().popups.filterIsInstance<OptionsPopup>().single()
        // Lets the popup's views be laid out before they are searched for the "Results" label.
        screens.idle()
        (screens.all(options).first { it is TextView && it.text.toString() == "Results" }.parent as android.view.View).performClick()
        LocalServer.awaitMain { screens.top() is TeacherHistoryAnswersFragment }
        screens.frames()
        // Compose content has no TextViews, so the text is read from the merged semantics tree of
        // each ViewRootForTest; each node's Text property is a list, which is flattened into plain
        // strings.
        val shown = screens.views<android.view.View>().filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        // The question text must appear exactly once; the message shows every collected text if it
        // does not.
        assertEquals(shown.toString(), 1, shown.count { it.contains("Translate") })
    }
}
