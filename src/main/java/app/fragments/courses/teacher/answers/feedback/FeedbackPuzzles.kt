package app.fragments.courses.teacher.answers.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import theme.FeedbackStyles

/**
 * The correct puzzles in green and, for a wrong answer, the user's puzzles below them (green or red
 * by each one's isRight flag); in a wrapping line ([PuzzlesPositionMode.Line]) or one a line ([PuzzlesPositionMode.Column]).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FeedbackPuzzles(
    isCorrect: Boolean,
    correctAnswer: List<String>,
    wrongAnswer: List<Pair<String, Boolean>>?,
    mode: PuzzlesPositionMode
) {
    val correctGroup = correctAnswer.map { it to FeedbackStyles.correctColor }
    val groups = if (isCorrect || wrongAnswer.isNullOrEmpty()) {
        listOf(correctGroup)
    } else {
        // the user's puzzles, each by its isRight flag
        listOf(correctGroup, wrongAnswer.map { (text, isRight) -> text to if (isRight) FeedbackStyles.correctColor else FeedbackStyles.wrongColor })
    }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        groups.forEach { puzzles ->
            if (mode == PuzzlesPositionMode.Line) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    puzzles.forEach { (text, color) -> FeedbackText(text, color) }
                }
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    puzzles.forEach { (text, color) -> FeedbackText(text, color) }
                }
            }
        }
    }
}
