/*
 * Shows a puzzle answer as an AnswerCard with optional top and middle slots, and a bottom slot
 * that passes the answer's correct value and the detail's correct and wrong answers to
 * FeedbackPuzzles in Line mode.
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
fun PuzzleItem(item: AnswerItem) {
    // The cast throws unless item.answer is a Puzzles answer; remember has no key, so this state
    // and the ones below keep their first-composition values across recompositions.
    val answer = remember { mutableStateOf(item.answer as KnowledgeAnswer.Puzzles) }
    val detail = remember { mutableStateOf(answer.value.detail) }
    val topContent = remember { mutableStateOf(item.topContent) }
    val middleContent = remember { mutableStateOf(item.middleContent) }

    // A null slot value passes null, so AnswerCard gets no slot; otherwise run wraps the value in
    // a composable lambda with that value as its receiver.
    AnswerCard(
        title = item.title,
        subtitle = item.subtitle,
        topContent = topContent.value?.run { {
            AnswerTopContent(this)
        } },
        middleContent = middleContent.value?.run { {
            AnswerMiddleContent(this)
        } },
        bottomContent = { FeedbackPuzzles(
            answer.value.correct,
            detail.value.correctAnswer,
            detail.value.wrongAnswer,
            PuzzlesPositionMode.Line
        ) }
    )
}
