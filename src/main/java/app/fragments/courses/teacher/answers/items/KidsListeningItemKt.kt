/*
 * Renders a kids listening answer as an AnswerCard whose bottom area passes the answer's correct
 * and wrong values to FeedbackKidsImageWithSound. The answer is cast to
 * KnowledgeAnswer.KidsListening and kept in remembered state, along with its detail and the
 * optional top and middle content. The top and middle slots are built only when that content is
 * non-null.
 */
package app.fragments.courses.teacher.answers.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.evsator.ListeningAnswer
import app.fragments.courses.teacher.TopContentData
import app.fragments.courses.teacher.answers.AnswerCard
import app.fragments.courses.teacher.answers.KnowledgeAnswer
import app.fragments.courses.teacher.answers.AnswerMiddleContent
import app.fragments.courses.teacher.answers.AnswerTopContent
import app.fragments.courses.teacher.answers.feedback.FeedbackKidsImageWithSound

@Composable
fun KidsListeningItem(item: AnswerItem) {
    // These values are remembered without keys, so each is computed once, when this call first
    // enters composition. An answer of any other variant makes the cast throw.
    val state = remember { mutableStateOf(item.answer as KnowledgeAnswer.KidsListening) }
    val detail = remember { mutableStateOf(state.value.detail) }
    
    val topContentState = remember { mutableStateOf(item.topContent) }
    val middleContentState = remember { mutableStateOf(item.middleContent) }
    
    val topContentSlot: (@Composable () -> Unit)? = topContentState.value?.let { topContent ->
        { renderTopContent(topContent) }
    }
    
    val middleContentSlot: (@Composable () -> Unit)? = middleContentState.value?.let { middleContent ->
        { renderMiddleContent(middleContent) }
    }
    
    AnswerCard(title = item.title, subtitle = item.subtitle, topContent = topContentSlot, middleContent = middleContentSlot, bottomContent = { renderKidsImageWithSoundContent(detail) })
}

@Composable
private fun renderTopContent(content: TopContentData) {
    AnswerTopContent(content)
}

@Composable
private fun renderMiddleContent(content: String) {
    AnswerMiddleContent(content)
}

@Composable
private fun renderKidsImageWithSoundContent(detail: androidx.compose.runtime.MutableState<ListeningAnswer>) { FeedbackKidsImageWithSound(correct = detail.value.correctAnswer, wrong = detail.value.wrongAnswer) }
