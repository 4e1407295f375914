package app.fragments.courses.teacher.answers.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import theme.FeedbackStyles

/**
 * The correct puzzles in green and, for a wrong answer, the user's puzzles in red below them; in a
 * wrapping line ([PuzzlesPositionMode.Line]) or one a line ([PuzzlesPositionMode.Column]).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FeedbackPuzzles(
    isCorrect: Boolean,
    correctAnswer: List<String>,
    wrongAnswer: List<String>?,
    mode: PuzzlesPositionMode
) {
    val groups = if (isCorrect || wrongAnswer.isNullOrEmpty()) {
        listOf(correctAnswer to FeedbackStyles.correctColor)
    } else {
        listOf(correctAnswer to FeedbackStyles.correctColor, wrongAnswer to FeedbackStyles.wrongColor)
    }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        groups.forEach { (puzzles, color) ->
            if (mode == PuzzlesPositionMode.Line) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    puzzles.forEach { FeedbackText(it, color) }
                }
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    puzzles.forEach { FeedbackText(it, color) }
                }
            }
        }
    }
}
