package app.fragments.courses.teacher.answers.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import theme.FeedbackStyles
import theme.ThemeColors

/**
 * The answer's words, one a line: a (word, isCorrect) pair in green or red by its flag (neutral
 * when null), a plain word in the neutral colour.
 */
@Composable
fun FeedbackTextColored(items: List<*>) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        items.forEach { item ->
            val pair = item as? Pair<*, *>
            val color = when (pair?.second) {
                true -> FeedbackStyles.correctColor
                false -> FeedbackStyles.wrongColor
                else -> ThemeColors.Neutral
            }
            FeedbackText((pair?.first ?: item).toString(), color)
        }
    }
}
