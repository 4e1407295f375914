/*
 * Builds an exam lesson from JSON with one knowledge and one input test, then opens its video
 * screen. It collects every text in the Compose semantics trees of the window roots and requires
 * the localized "Pass level" label to be among them. The added string is removed in tearDown, and
 * the activity and server are reset there too.
 */
package app.fragments.courses.teacher

import androidx.compose.ui.platform.ViewRootForTest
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
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An exam's knowledge screen (TeacherLessonVideoFragment of an exam lesson) shows the answers' bar
 * with the "minimum exam level" label under its 75% marker.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherExamLevelLabelTest {
    private val server = LocalServer()
    /**
     * Inserted at index 0 in the test and removed in tearDown, so the label text is the known
     * "Pass level".
     */
    private val texts = listOf("teacher_min_exam_level" to "Pass level")

    @After
    fun tearDown() {
        LocalizationManager.instance.currentStrings.entries.removeAll(texts)
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theLabelShows() {
        val screens = GameScreens(server)
        LocalizationManager.instance.currentStrings.entries.addAll(0, texts)
        val lesson = AppUtils.decodeFromJson("""{"id":21,"lesson_name":"Exam","knowledges":[{"id":5,"lesson_id":21,
            "video_text":"Exam","test":[{"id":3,"question":"Translate","data":{"input":[{"right":[{"text":"I was here."}]},
            {"right":[{"text":"We were here."}]}]}}]}]}""", TeacherLesson.serializer())!!
        // lessonKind = 2 and the preview slug are set on lessonInfo before linkKnowledge, so the
        // screen opens this lesson as the exam kind.
        lesson.lessonInfo = TeacherCourseBlock.Lesson(lessonId = 21, lessonKind = 2, preview = TeacherCoursePreviewInfo("class2"))
        lesson.linkKnowledge()
        screens.open(TeacherLessonVideoFragment.newInstance(lesson))
        screens.frames()
        // frames is called twice before reading, so content drawn only after the first frame is
        // also on screen.
        screens.frames()

        // Compose draws no TextViews, so the semantics nodes of each ViewRootForTest are merged
        // and their Text lists flattened into strings.
        val shown = screens.views<android.view.View>().filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        // The match is on a whole string, so the label must be its own text node; on failure the
        // message lists everything shown.
        assertTrue(shown.toString(), "Pass level" in shown)
    }
}
