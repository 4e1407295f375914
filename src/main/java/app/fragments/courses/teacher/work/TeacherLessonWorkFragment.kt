package app.fragments.courses.teacher.work

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.puzzleenglish.main.R

import app.board.ImageRenderer

import localization.Strings

import theme.AppColors
import theme.AppFontWeight

import units.TextUnits

/** Done icon followed by the localized "correct" label. */
@Composable
private fun renderCorrectFeedback(
) {
    // Vertical centering keeps the 24dp icon level with the label even when font scaling makes the
    // text line taller or shorter than the icon.
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ImageRenderer.Favorite.renderIcon(
            res = R.drawable.ic_perevodilka_done,
            modifier = Modifier.size(24.dp),
        )
        // 24sp matches the icon's 24dp at default font scale.
        ImageRenderer.Counter.renderText(
            text = Strings.getString("gramotey_correct"),
            fontSize = TextUnits.sp(24),
            color = AppColors.success,
            fontWeight = AppFontWeight.Medium,
        )
    }
}
