/*
 * Drives an exam lesson's work screen through two typed answers and checks which lessons its
 * finish screen lists as cards. The lesson JSON is decoded, given lesson info of kind 2 with the
 * class2 preview, and its one knowledge is opened in TeacherLessonWorkFragment. The local server
 * answers the knowledge and both question paths with empty objects. The first typed answer equals
 * the right text except for the final period; the second differs by a word. Only lesson 32's name,
 * the second question's lesson, is expected among the listed texts.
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
import app.fragments.GameScreens
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The exam's finish screen (ScreenInfoCollector, TeacherExamFinishScreen) recommends the lessons of the
 * questions answered wrong: a typed wrong answer in exam mode is kept with its words (active true).
 */
@RunWith(RobolectricTestRunner::class)
class TeacherExamRepeatLessonsTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        // activity is shared through AppActions, so it is cleared to keep this test's activity
        // from reaching the next test.
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theWrongQuestionsLessonIsRecommended() {
        // The first suffix adds nothing and gives the knowledge's own path; the other two are the
        // paths of questions 3 and 4.
        listOf("", "/tests/3", "/tests/4").forEach { server.answer("/api/v2/teacher/courses/class2/lessons/21/knowledges/5$it", 200, "{}") }
        val screens = GameScreens(server)
        // GET .../lessons/21, an exam (is_test 2) whose questions come from lessons 31 and 32
        val lesson = AppUtils.decodeFromJson("""{"id":21,"lesson_name":"Exam","knowledges":[{"id":5,"lesson_id":21,"video_text":"Exam","test":[
            {"id":3,"question":"Translate","data":{"input":[{"right":[{"text":"I was here."}]}]},"testing_lesson":{"lessonId":31,"name_ru":"Was, were"}},
            {"id":4,"question":"Translate","data":{"input":[{"right":[{"text":"She has gone."}]}]},"testing_lesson":{"lessonId":32,"name_ru":"Present Perfect"}}]}]}""",
            TeacherLesson.serializer())!!
        // lessonKind 2 is what the exam tests pass, and the preview key class2 fills the course
        // segment of every path answered above.
        lesson.lessonInfo = TeacherCourseBlock.Lesson(lessonId = 21, lessonKind = 2, preview = TeacherCoursePreviewInfo("class2"))
        // single() holds only while the lesson links exactly one knowledge, the one with id 5.
        val work = TeacherLessonWorkFragment.newInstance(lesson.linkKnowledge().single(), lesson)
        screens.open(work)
        screens.frames()

        // Each answer is typed and the button is clicked twice, and frames() is drawn before the
        // next question is answered.
        listOf("I was here", "She is gone").forEach { typed ->
            work.viewModel.updateUserAnswer(typed)
            work.viewModel.onClickButton()
            work.viewModel.onClickButton()
            screens.frames()
        }
        // Draws frames first so the latest state is read, then collects every Text value from the
        // compose roots under work.layout; getAllSemanticsNodes(false) reads the unmerged tree, so
        // texts nested inside a card are found one by one.
        val texts = {
            screens.frames()
            screens.all(work.layout).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        }
        // the recommended lessons' cards, once the finish screen is up
        val listed = { texts().filter { it.contains("Present Perfect") || it.contains("Was, were") } }
        // The finish screen comes later than the last click, so this waits until some text names
        // either of the two lessons.
        LocalServer.awaitMain { listed().isNotEmpty() }
        // Every matched text must name Present Perfect; a Was, were card would mean the first
        // answer, missing only its period, was counted wrong.
        assertTrue(listed().toString(), listed().all { it.contains("Present Perfect") })
    }
}
