/*
 * Renders an answer item that holds a sound-and-image selection as an AnswerCard. Title and
 * subtitle come straight from the item, and the top and middle sections become composable slots
 * only when present. The bottom slot shows the correct and wrong answers through
 * FeedbackSoundAndImage.
 */
package app.fragments.courses.teacher.answers.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import app.fragments.courses.teacher.answers.AnswerCard
import app.fragments.courses.teacher.answers.AnswerMiddleContent
import app.fragments.courses.teacher.answers.AnswerTopContent
import app.fragments.courses.teacher.answers.KnowledgeAnswer
import app.fragments.courses.teacher.answers.feedback.FeedbackSoundAndImage

@Composable
fun SelectSoundImageItem(item: AnswerItem) {
    // item.answer must be a KnowledgeAnswer.SelectSoundImg, because any other subtype makes this
    // cast throw ClassCastException on first composition.
    val answerState = remember { mutableStateOf(item.answer as KnowledgeAnswer.SelectSoundImg) }
    val detailState = remember { mutableStateOf(answerState.value.detail) }

    // remember has no keys, so these states keep the values read on first composition while this
    // call stays in the composition.
    val topContentState = remember { mutableStateOf(item.topContent) }
    val middleContentState = remember { mutableStateOf(item.middleContent) }

    val title = item.title
    val subtitle = item.subtitle

    val topContent = topContentState.value?.let { content -> @Composable { AnswerTopContent(content) } }
    val middleContent = middleContentState.value?.let { content -> @Composable { AnswerMiddleContent(content) } }

    AnswerCard(
        title = title,
        subtitle = subtitle,
        topContent = topContent,
        middleContent = middleContent,
        bottomContent = { FeedbackSoundAndImage(detailState.value.correctAnswer, detailState.value.wrongAnswer) })
}
