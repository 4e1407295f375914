/*
 * Renders an input-type answer as an AnswerCard. The item's answer is cast to
 * KnowledgeAnswer.Input and kept in remembered state, along with its detail and the optional top
 * and middle content. The bottom area shows feedback chosen by the answer's correct flag. A
 * correct answer shows the expected answer in the correct colour. A wrong one shows the
 * wrong-answer list, empty when null, in the wrong and accent colours.
 */
package app.fragments.courses.teacher.answers.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.evsator.InputAnswer
import app.fragments.courses.teacher.TopContentData
import app.fragments.courses.teacher.answers.AnswerCard
import app.fragments.courses.teacher.answers.KnowledgeAnswer
import app.fragments.courses.teacher.answers.AnswerContainer
import app.fragments.courses.teacher.answers.AnswerMiddleContent
import app.fragments.courses.teacher.answers.AnswerTopContent
import app.fragments.courses.teacher.answers.feedback.FeedbackBox
import theme.FeedbackStyles

/**
 * The item's answer must be KnowledgeAnswer.Input, because any other variant makes the cast throw
 * ClassCastException.
 */
@Composable
fun InputItem(item: AnswerItem) {
    // remember is keyed on the item's values, so a later item at this position gets its own
    // answer and content along with its title and subtitle.
    val state = remember(item.answer) { mutableStateOf(item.answer as KnowledgeAnswer.Input) }
    // The detail is read from state only when the key changes, so a later write to state alone
    // does not refresh it.
    val detail = remember(item.answer) { mutableStateOf(state.value.detail) }
    
    val topContentState = remember(item.topContent) { mutableStateOf(item.topContent) }
    val middleContentState = remember(item.middleContent) { mutableStateOf(item.middleContent) }
    
    // This slot is null when there is no top content, so AnswerCard gets no lambda rather than an
    // empty one; the middle slot works the same way.
    val topContentSlot: (@Composable () -> Unit)? = topContentState.value?.let { topContent ->
        { renderTopContent(topContent) }
    }
    
    val middleContentSlot: (@Composable () -> Unit)? = middleContentState.value?.let { middleContent ->
        { renderMiddleContent(middleContent) }
    }
    
    AnswerCard(title = item.title, subtitle = item.subtitle, topContent = topContentSlot, middleContent = middleContentSlot, bottomContent = { renderInputContainer(state, detail) })
}

@Composable
private fun renderInputContainer(state: androidx.compose.runtime.MutableState<KnowledgeAnswer.Input>, detail: androidx.compose.runtime.MutableState<InputAnswer>) {
    // AnswerContainer receives both branches, and the answer's correct flag decides which one it
    // shows.
    AnswerContainer(isCorrect = state.value.correct, correctContent = { renderFeedbackBoxContent(detail) }, wrongContent = { renderFeedbackListContent(detail) })
}

@Composable
private fun renderFeedbackBoxContent(detail: androidx.compose.runtime.MutableState<InputAnswer>) { FeedbackBox(detail.value.correctAnswer, FeedbackStyles.correctColor) }

@Composable
private fun renderFeedbackListContent(detail: androidx.compose.runtime.MutableState<InputAnswer>) { FeedbackBox(detail.value.wrongAnswer ?: emptyList(), FeedbackStyles.wrongColor, FeedbackStyles.wrongAccentColor) }

@Composable
private fun renderMiddleContent(content: String) {
    AnswerMiddleContent(content)
}

@Composable
private fun renderTopContent(content: TopContentData) {
    AnswerTopContent(content)
}
