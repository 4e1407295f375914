/*
 * Pairs a test question result with a counter value.
 */
package app.quiz

import app.evsator.TestQuestionResult

data class QuestionCounter(val counter: Int, val question: TestQuestionResult) {
    override fun toString(): String = "Data(counter=$counter, question=$question)"
}
