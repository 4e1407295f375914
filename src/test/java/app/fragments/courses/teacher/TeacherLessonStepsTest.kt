/*
 * Walks a plain lesson of two question-free knowledges on the lesson video screen. A continue text
 * is put at the front of the strings table for the test; tearDown removes it and dismisses any
 * popups. The test checks the first board text, then clicks the screen's only button and expects
 * the second text to replace it. It then runs the first progress step's click, finds the knowledge
 * popup and clicks its single label. That brings the first text back and closes the popup.
 */
package app.fragments.courses.teacher

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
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
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
import app.layouts.popups.PopupManager
import app.layouts.popups.teacher.TeacherKnowledgePopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Going through a teacher lesson's knowledges (TeacherLessonVideoFragment, a plain lesson):
 * "continue" on a knowledge without questions shows the next one, and a tap on an earlier step of
 * the progress bar opens that knowledge's popup (TeacherKnowledgePopup), whose button shows it again.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherLessonStepsTest {
    private val server = LocalServer()
    /**
     * The same list is removed in tearDown, so later tests see the strings table unchanged.
     */
    private val texts = listOf("continue" to "Continue")

    @After
    fun tearDown() {
        LocalizationManager.instance.currentStrings.entries.removeAll(texts)
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun continueAndAnEarlierStepChangeTheKnowledge() {
        val screens = GameScreens(server)
        // Inserted at index 0, ahead of the entries already in the table.
        LocalizationManager.instance.currentStrings.entries.addAll(0, texts)
        val lesson = AppUtils.decodeFromJson("""{"id":11,"lesson_name":"Am, is, are","knowledges":[
            {"id":5,"lesson_id":11,"video_text":"One","board_text1":"First rule"},
            {"id":6,"lesson_id":11,"video_text":"Two","board_text1":"Second rule"}]}""", TeacherLesson.serializer())!!
        // No lessonKind is passed, unlike the exam tests that pass 2.
        lesson.lessonInfo = TeacherCourseBlock.Lesson(lessonId = 11, preview = TeacherCoursePreviewInfo("class2"))
        // linkKnowledge is run for its effect on the lesson before the screen is built; its
        // returned list is not needed here.
        lesson.linkKnowledge()
        screens.open(TeacherLessonVideoFragment.newInstance(lesson))
        // nodes draws frames before reading, so each call reflects the latest click.
        fun nodes(): List<SemanticsNode> { screens.frames()
            return screens.views<android.view.View>().filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) } }
        fun shown() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        assertTrue(shown().toString(), "First rule" in shown())

        // The screen has exactly one LabeledButtonView; clicking it moves from the first knowledge
        // to the second.
        screens.views<LabeledButtonView>().single().button.performClick()
        assertTrue(shown().toString(), "Second rule" in shown() && "First rule" !in shown())
        // the steps answer a long click too, the video/text switch does not
        val steps = nodes().filter { it.config.getOrNull(SemanticsActions.OnLongClick) != null }
        // One step for each of the two knowledges.
        assertEquals(2, steps.size)
        // Clicking the first step opens a popup instead of switching the knowledge at once.
        steps[0].config[SemanticsActions.OnClick].action!!.invoke()
        val popup = PopupManager.getInstance().popups.filterIsInstance<TeacherKnowledgePopup>().single()
        // Lets the popup's views settle before they are searched.
        screens.idle()
        // The popup holds one LabelBox, its button, so single() finds it.
        screens.all(popup).filterIsInstance<LabelBox>().single().performClick()
        assertTrue(shown().toString(), "First rule" in shown())
        // The button's click also takes the popup off the manager's list.
        assertTrue(popup !in PopupManager.getInstance().popups)
    }
}
