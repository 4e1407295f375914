/*
 * Renders an answer item that holds a sound selection as an AnswerCard, taking title and subtitle
 * from the item. The top and middle content become composable slots only when they are non-null.
 * The bottom slot shows the detail's correct and wrong answers through FeedbackSoundAndText.
 */
package app.fragments.courses.teacher.answers.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import app.fragments.courses.teacher.answers.AnswerCard
import app.fragments.courses.teacher.answers.AnswerMiddleContent
import app.fragments.courses.teacher.answers.AnswerTopContent
import app.fragments.courses.teacher.answers.KnowledgeAnswer
import app.fragments.courses.teacher.answers.feedback.FeedbackSoundAndText

@Composable
fun SelectSoundItem(item: AnswerItem) {
    // item.answer must be a KnowledgeAnswer.SelectSound, because any other subtype makes this cast
    // throw ClassCastException when the composable first runs.
    val answerState = remember { mutableStateOf(item.answer as KnowledgeAnswer.SelectSound) }
    val detailState = remember { mutableStateOf(answerState.value.detail) }

    val topContentState = remember { mutableStateOf(item.topContent) }
    val middleContentState = remember { mutableStateOf(item.middleContent) }

    val title = item.title
    val subtitle = item.subtitle

    // A null content value yields a null slot rather than an empty lambda, so AnswerCard receives
    // null for that section.
    val topContent = topContentState.value?.let { content -> @Composable { AnswerTopContent(content) } }
    val middleContent = middleContentState.value?.let { content -> @Composable { AnswerMiddleContent(content) } }

    AnswerCard(
        title = title,
        subtitle = subtitle,
        topContent = topContent,
        middleContent = middleContent,
        bottomContent = {
            FeedbackSoundAndText(
                detailState.value.correctAnswer,
                detailState.value.wrongAnswer
            )
        })
}
