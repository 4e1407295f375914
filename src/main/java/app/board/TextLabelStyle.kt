package app.board

import androidx.compose.ui.graphics.Color
import theme.AppTheme
import theme.TextWeight

data class TextLabelStyle(
        val text: String,
        val fontWeight: TextWeight = TextWeight.Regular,
        val textSize: Long,
        val lineHeight: Long = AppTheme.LabelLineHeight,
) {
    /**
     * Declared in the body, so it is always Unspecified and is left out of equals, hashCode, copy
     * and toString.
     */
    val color: Color = Color.Unspecified
}
