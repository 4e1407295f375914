/*
 * Records one answered question: whether it was correct, the answer number, text, skip flag and
 * question.
 */
package app.evsator

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("app.EvsaTor.TestQuestionResult")
class TestQuestionResult {
    var correct = 0

    var answerNum: Int? = null

    var text: String? = null

    var isSkip: Int = 0

    lateinit var question: Question
}
