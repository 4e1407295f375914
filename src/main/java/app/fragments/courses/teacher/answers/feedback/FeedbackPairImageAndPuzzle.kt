/*
 * Turns each answer Triple into a PairBoardRow, which the AnswerContainer then shows. The image
 * from the first element goes on the start side, and a non-interactive zzk.AnswerStateButton with
 * the second element's text goes on the end side. The nullable third element sets that button's
 * state and visibility. toItems must be composable because it remembers one answered flag per row,
 * and that flag feeds the row's transferEndContent.
 */
package app.fragments.courses.teacher.answers.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.fragments.courses.teacher.answers.AnswerContainer
import app.fragments.courses.teacher.work.layout.PEImageWithZoom
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.board.AnswerState
import app.board.ImageInfo
import app.board.PairBoardRow
import app.board.Visibility
import app.jvm.internal.zzk

/**
 * Feedback renderer for KIDS - PAIR_IMAGE_AND_PUZZLE.
 *
 * The correct pairs are shown on the left of the [AnswerContainer], the wrong ones on the right.
 */
@Composable
internal fun FeedbackImageAndPuzzle(
    correct: List<Triple<String, String, Boolean?>>,
    wrong: List<Triple<String, String, Boolean?>>?,
) {
    // When wrong is null, wrongContent falls back to an empty row list, so FeedbackPair still
    // receives a list.
    AnswerContainer(
        isCorrect = wrong.isNullOrEmpty(),
        correctContent = {
            FeedbackPair(correct.toItems())
        },
        wrongContent = {
            FeedbackPair(wrong?.toItems() ?: emptyList())
        }
    )
}

@Composable
private fun List<Triple<String, String, Boolean?>>.toItems(): List<PairBoardRow> {
    // remember inside mapIndexed keys each flag by call position. If the list is reordered or
    // resized, the flags follow the index, not the item.
    return this.mapIndexed { index, item ->
        var isAnswered by remember { mutableStateOf(false) }

        // transferEndContent takes the flag's value when the row is built, which is false on first
        // composition. The row only sees true after endContent has set the flag and the list is
        // recomposed.
        PairBoardRow(
            index = index,
            startContent = { _, _, _, _ ->
                // ЛЕВАЯ КОЛОНКА С ИЗОБРАЖЕНИЕМ
                val imageUrl = item.first
                val cacheType = ImageCacheType.TEACHER_KNOWLEDGE_IMAGE

                PEImageWithZoom(
                    imageInfo = ImageInfo(
                        cacheType = cacheType,
                        url = imageUrl,
                        id = CacheManager.hashUrl(imageUrl)
                    )
                )
            },
            endContent = { _, _, _, _ ->
                // ПРАВАЯ КОЛОНКИ с ТЕКСТОМ
                val text = item.second
                val answerState = if (item.third == true) {
                    // A third value of true maps to Correct, false to Wrong, and null to Default.
                    // A null value also hides the button through Visibility.Gone.
                    AnswerState.Correct
                } else if (item.third == false) {
                    AnswerState.Wrong
                } else AnswerState.Default

                // a text of 8 or more characters marks the row as answered
                if (text.length >= 8) {
                    // For example, "elephant" (8 characters) sets the flag, while "cat" leaves it
                    // false. Nothing here ever resets the flag to false.
                    isAnswered = true
                }

                zzk.AnswerStateButton(
                    text = text,
                    onClick = {},
                    answerState = answerState,
                    enabled = false,
                    interactive = false,
                    animateFeedback = true,
                    visibility = if (item.third == null) {
                        Visibility.Gone
                    } else {
                        Visibility.Visible
                    },
                )
            },
            transferEndContent = isAnswered,
        )
    }
}
