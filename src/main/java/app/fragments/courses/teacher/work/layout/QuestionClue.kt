/*
 * Shows an optional clue as full-width, medium-weight text, preceded by a spacer of 30dp on large
 * screens or 16dp otherwise.
 */
package app.fragments.courses.teacher.work.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.board.ImageRenderer
import theme.AppColors
import theme.ColorResources
import theme.FontSize

@Composable
fun QuestionClue(clue: String?) {
    // A null clue emits nothing, not even the spacer, so no gap is left. An empty string still
    // renders the spacer and an empty text line.
    clue?.let {
        Column {
            Spacer(modifier = Modifier.height(if (ColorResources.isLargeScreen()) 30.dp else 16.dp))
            ImageRenderer.Counter.renderText(text = it,
                modifier = Modifier
                    .fillMaxWidth(1.0f),
                fontSize = if (ColorResources.isLargeScreen()) 20.sp else 18.sp,
                color = AppColors.primaryText,
                fontWeight = FontSize.Medium)
        }
    }
}
