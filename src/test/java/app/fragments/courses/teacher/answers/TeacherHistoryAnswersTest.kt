package app.fragments.courses.teacher.answers

import app.EvsaTor.KnowledgeProgressApi
import app.EvsaTor.TeacherLesson
import app.MainActivity
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.InputAnswer
import app.evsator.TeacherKnowledgeLocalProgress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The completed tasks of a teacher lesson's knowledge (TeacherHistoryAnswersViewModel): the answers
 * the work screen kept in the local progress file are shown one per question, in order, each
 * marked right or wrong; "hide correct" leaves only the wrong ones.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherHistoryAnswersTest {
    @Before
    fun setUp() {
        // the local progress file sits in the running activity's files folder
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
    }

    @After
    fun tearDown() {
        AppActions.activity = null
    }

    @Test
    fun theKeptAnswersAreShownAndTheRightOnesCanBeHidden() {
        val knowledge = AppUtils.decodeFromJson("""{"id":5,"lesson_id":21,"test":[{"id":3,"question":"Translate",
            "data":{"input":[{"right":[{"text":"I was here."}]},{"right":[{"text":"We were here."}]}]}}]}""",
            TeacherLesson.Knowledge.serializer())!!
        // as TeacherLessonWorkViewModel.saveUserAnswer keeps them: the flag is set for a wrong answer
        val progress = TeacherKnowledgeLocalProgress(5)
        progress.putAnswer(false, 21, 3, 1, InputAnswer("I was here."))
        progress.putAnswer(true, 21, 3, 2, InputAnswer("We were here.", listOf("We" to true, "was" to false, "here" to true)))
        KnowledgeProgressApi.appendKnowledgeProgress(progress)

        val model = TeacherHistoryAnswersViewModel(knowledge)
        assertEquals(listOf("Translate", "Translate"), model.items.value.map { it.title })
        assertEquals(listOf("3-1-2", "3-2-2"), model.items.value.map { it.itemId })
        assertEquals(listOf(true, false), model.items.value.map { it.answer.correct })
        model.onHideCorrect(true)
        assertEquals(listOf("3-2-2"), model.items.value.map { it.itemId })
    }
}
