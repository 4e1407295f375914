/*
 * Shows a KnowledgeAnswer.PhraseImgLink answer in an AnswerCard. The cast answer's detail hands
 * its correct and wrong answers to FeedbackImageAndPuzzle as the bottom slot. Title and subtitle
 * come fresh from item, while top and middle content are wrapped in slot lambdas only if present;
 * otherwise null is passed.
 */
package app.fragments.courses.teacher.answers.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import app.fragments.courses.teacher.answers.AnswerCard
import app.fragments.courses.teacher.answers.AnswerMiddleContent
import app.fragments.courses.teacher.answers.AnswerTopContent
import app.fragments.courses.teacher.answers.KnowledgeAnswer
import app.fragments.courses.teacher.answers.feedback.FeedbackImageAndPuzzle

@Composable
fun PhraseImgLinkItem(item: AnswerItem) {
    // If this call later receives a different item, the unkeyed remember still holds the first
    // one's cast answer and detail. An answer of another kind fails the cast.
    val answer by remember { mutableStateOf(item.answer as KnowledgeAnswer.PhraseImgLink) }
    val detail by remember { mutableStateOf(answer.detail) }

    val topContent by remember { mutableStateOf(item.topContent) }
    val middleContent by remember { mutableStateOf(item.middleContent) }

    AnswerCard(
        title = item.title,
        subtitle = item.subtitle,
        topContent = topContent?.let { data ->
            { AnswerTopContent(data) }
        },
        middleContent = middleContent?.let { text ->
            { AnswerMiddleContent(text) }
        },
        bottomContent = {
            FeedbackImageAndPuzzle(detail.correctAnswer, detail.wrongAnswer)
        }
    )
}
