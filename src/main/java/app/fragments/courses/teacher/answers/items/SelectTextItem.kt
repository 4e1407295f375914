/*
 * Renders one graded select-text answer as a card. The top and middle slots are filled only when
 * the item carries that content, and the bottom slot shows either the correct answer or the
 * wrong-answer feedback, chosen by the answer's correct flag. The answer, its detail and both
 * contents are captured once with remember and no keys, so a different item passed in later is not
 * picked up while this composable stays in the composition.
 */
package app.fragments.courses.teacher.answers.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import app.evsator.SelectTextAnswer
import app.fragments.courses.teacher.TopContentData
import app.fragments.courses.teacher.answers.AnswerCard
import app.fragments.courses.teacher.answers.AnswerContainer
import app.fragments.courses.teacher.answers.AnswerMiddleContent
import app.fragments.courses.teacher.answers.AnswerTopContent
import app.fragments.courses.teacher.answers.KnowledgeAnswer
import app.fragments.courses.teacher.answers.feedback.FeedbackTextColored
import app.board.ImageRenderer
import app.callbacks2.AppTypography
import theme.AppFonts

@Composable
fun SelectTextItem(item: AnswerItem) {
    // The cast requires item.answer to be a KnowledgeAnswer.SelectText; any other answer type
    // throws ClassCastException on first composition.
    val answer = remember { mutableStateOf(item.answer as KnowledgeAnswer.SelectText) }
    val detail = remember { mutableStateOf(answer.value.detail) }
    val topContent = remember { mutableStateOf(item.topContent) }
    val middleContent = remember { mutableStateOf(item.middleContent) }

    // A null topContent or middleContent passes null for that slot instead of a lambda.
    AnswerCard(
        title = item.title,
        subtitle = item.subtitle,
        topContent = topContent.value?.let {
            {
                TopContentSection(it)
            }
        },
        middleContent = middleContent.value?.let {
            {
                MiddleContentSection(it)
            }
        },
        bottomContent = {
            AnswerContainerSection(answer, detail)
        }
    )
}

@Composable
private fun TopContentSection(topContent: TopContentData) {
    AnswerTopContent(topContent)
}

@Composable
private fun MiddleContentSection(middleContent: String) {
    AnswerMiddleContent(middleContent)
}

@Composable
private fun AnswerContainerSection(
    answer: MutableState<KnowledgeAnswer.SelectText>,
    detail: MutableState<SelectTextAnswer>
) {
    // Both branches are handed over, and answer.value.correct decides which one AnswerContainer
    // uses.
    AnswerContainer(
        isCorrect = answer.value.correct,
        correctContent = {
            CorrectAnswerSection(detail)
        },
        wrongContent = {
            FeedbackSection(detail)
        }
    )
}

@Composable
private fun CorrectAnswerSection(detail: MutableState<SelectTextAnswer>) {
    CorrectAnswer(detail.value.correctAnswer, detail.value.correctTranslate)
}

@Composable
private fun FeedbackSection(detail: MutableState<SelectTextAnswer>) {
    // When wrongAnswer is null, the wrong branch draws nothing.
    detail.value.wrongAnswer?.let {
        FeedbackTextColored(it)
    }
}

@Composable
private fun CorrectAnswer(correctAnswer: List<Pair<String, Boolean?>>, correctTranslate: String?) {
    // The correct answer is drawn as colored text, with the translation, if any, 10 dp below it at
    // text size 16 in the regular font.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        FeedbackTextColored(correctAnswer)
        correctTranslate?.let {
            ImageRenderer.Counter.renderText(
                it,
                fontSize = AppTypography.textSize(16),
                fontFamily = AppFonts.regular
            )
        }
    }
}
