/*
 * Shows a select answer as an AnswerCard whose bottom slot reuses FeedbackPuzzles in Column mode,
 * passing the answer's correct value and the detail's correct and wrong answers.
 */
package app.fragments.courses.teacher.answers.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.fragments.courses.teacher.answers.AnswerCard
import app.fragments.courses.teacher.answers.AnswerMiddleContent
import app.fragments.courses.teacher.answers.AnswerTopContent
import app.fragments.courses.teacher.answers.KnowledgeAnswer
import app.fragments.courses.teacher.answers.feedback.FeedbackPuzzles
import app.fragments.courses.teacher.answers.feedback.PuzzlesPositionMode

@Composable
fun SelectItem(item: AnswerItem) {
    // Unlike the other answer items, detail is not remembered and is read again on each
    // composition; the cast throws unless item.answer is a Select answer.
    val detail = (item.answer as KnowledgeAnswer.Select).detail
    val topContent = remember { mutableStateOf(item.topContent) }
    val middleContent = remember { mutableStateOf(item.middleContent) }
    // FeedbackPuzzles below receives an empty list when detail.wrongAnswer is null.
    AnswerCard(
        title = item.title,
        subtitle = item.subtitle,
        topContent = topContent.value?.run { {
            AnswerTopContent(this)
        } },
        middleContent = middleContent.value?.run { {
            AnswerMiddleContent(this)
        } },
        bottomContent = {
            FeedbackPuzzles(
                item.answer.correct,
                detail.correctAnswer,
                detail.wrongAnswer ?: listOf(),
                PuzzlesPositionMode.Column
            )
        }
    )
}
