/*
 * Shows an image-and-sound selection answer as an AnswerCard whose bottom slot passes the detail's
 * correct and wrong answers to FeedbackImageAndSound; unlike the puzzle-style cards, no correct
 * value is passed.
 */
package app.fragments.courses.teacher.answers.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.fragments.courses.teacher.answers.AnswerCard
import app.fragments.courses.teacher.answers.AnswerMiddleContent
import app.fragments.courses.teacher.answers.AnswerTopContent
import app.fragments.courses.teacher.answers.KnowledgeAnswer
import app.fragments.courses.teacher.answers.feedback.FeedbackImageAndSound

@Composable
fun SelectImageSoundItem(item: AnswerItem) {
    // The cast throws unless item.answer is a SelectImageSound answer; the unkeyed remember calls
    // keep the first-composition answer, detail and slot values.
    val answer = remember { mutableStateOf(item.answer as KnowledgeAnswer.SelectImageSound) }
    val detail = remember { mutableStateOf(answer.value.detail) }
    val topContent = remember { mutableStateOf(item.topContent) }
    val middleContent = remember { mutableStateOf(item.middleContent) }
    // Null top or middle values leave the matching AnswerCard slot null.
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
            FeedbackImageAndSound(
                detail.value.correctAnswer,
                detail.value.wrongAnswer
            )
        }
    )
}
