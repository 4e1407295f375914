/*
 * Shows teacher feedback for a pairing answer that matches texts to puzzle pieces. It has the same
 * AnswerContainer structure as the sound-and-text version, and here each triple is read as (text,
 * puzzle text, correctness). The start cell shows the plain text. The end cell shows the puzzle
 * text through zzk.AnswerStateButton, disabled and non-interactive, with its state and visibility
 * taken from correctness.
 */
package app.fragments.courses.teacher.answers.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.fragments.courses.teacher.answers.AnswerContainer
import app.board.AnswerState
import app.board.PairBoardRow
import app.board.Visibility
import theme.ThemeColors
import app.jvm.internal.zzk

@Composable
fun FeedbackTextAndPuzzle(
    correct: List<Triple<String, String, Boolean?>>,
    puzzleItems: List<Triple<String, String, Boolean?>>?,
) {
    // True for a null or empty puzzleItems list, and a null list yields no rows in wrongContent.
    AnswerContainer(
        puzzleItems == null || puzzleItems.isEmpty(),
        correctContent = {
            FeedbackPair(correct.toItems())
        },
        wrongContent = {
            FeedbackPair(puzzleItems?.toItems() ?: emptyList())
        },
    )
}

@Composable
private fun List<Triple<String, String, Boolean?>>.toItems(): List<PairBoardRow> = mapIndexed { index, item ->
    val isTransferDone = remember { mutableStateOf(false) }
    PairBoardRow(
        index = index,
        startContent = { _, _, _, _ ->
            FeedbackText(text = item.first, textColor = ThemeColors.Dark)
        },
        endContent = { _, _, _, _ ->
            val puzzle = item.second

            val correctStyle = when (item.third) {
                // A null correctness picks AnswerState.Default and also sets the button's
                // visibility to Visibility.Gone, so an unassessed puzzle is styled neutrally and
                // marked gone.
                true -> AnswerState.Correct
                false -> AnswerState.Wrong
                else -> AnswerState.Default
            }

            // puzzles of 8 or more characters mark the row as transferred
            if (puzzle.count() >= 8) isTransferDone.value = true
            zzk.AnswerStateButton(
                text = puzzle,
                onClick = {},
                answerState = correctStyle,
                enabled = false,
                interactive = false,
                animateFeedback = true,
                visibility = if (item.third == null) Visibility.Gone else Visibility.Visible
            )
        },
        transferEndContent = isTransferDone.value,
    )
}
