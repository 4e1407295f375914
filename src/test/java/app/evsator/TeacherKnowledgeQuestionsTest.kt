package app.evsator

import app.EvsaTor.KnowledgeSerializer
import app.EvsaTor.QuestionType
import app.billing.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A teacher lesson's knowledge as the server sends it, and the questions its work screen asks in
 * turn (saved answers are matched to them by number).
 */
class TeacherKnowledgeQuestionsTest {
    @Test
    fun questionsGoByKindWithinEachTestAndAreNumberedAcrossTests() {
        val knowledge = AppUtils.decodeFromJson("""{"id":9,"lesson_id":5,"courseKey":"c1","test":[
            {"id":3,"question":"Fill in","data":{"input":[{}],"select":[{}]},"testing_lesson":{"lessonId":12}},
            {"id":4,"question":"Choose","data":{"select":[{},{}]},"testing_lesson":[]},
            {"id":5,"question":"No data"}]}""", KnowledgeSerializer)!!

        val questions = knowledge.buildQuestions()!!
        assertEquals(listOf(QuestionType.SELECT, QuestionType.INPUT, QuestionType.SELECT, QuestionType.SELECT), questions.map { it.type })
        assertEquals(listOf(1, 2, 3, 4), questions.map { it.number })
        assertEquals(listOf(3, 3, 4, 4), questions.map { it.testIndex })
        assertEquals(listOf("Fill in", "Fill in", "Choose", "Choose"), questions.map { it.question })
        // a testing lesson that is not an object reads as an empty one
        assertEquals(listOf(12, 12, 0, 0), questions.map { it.testingLesson?.lessonId })
        assertEquals(4, knowledge.questionCount)
    }
}
