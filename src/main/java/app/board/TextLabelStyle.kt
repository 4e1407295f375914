package app.board

import androidx.compose.ui.graphics.Color
import theme.AppTheme
import androidx.compose.ui.text.font.FontWeight as TextWeight

data class TextLabelStyle(
        val text: String,
        val fontWeight: TextWeight = TextWeight.Normal,
        val textSize: Long,
        val lineHeight: Long = AppTheme.LabelLineHeight,
) {
    /**
     * Declared in the body, so it is always Unspecified and is left out of equals, hashCode, copy
     * and toString.
     */
    val color: Color = Color.Unspecified
}
