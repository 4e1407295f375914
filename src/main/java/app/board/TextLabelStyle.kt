/*
 * Holds the text, size, color, weight and line height of a label; the weight defaults to normal
 * and the line height to the theme's label value.
 */
package app.board

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import theme.AppTheme
import androidx.compose.ui.text.font.FontWeight

data class TextLabelStyle(
        val text: String,
        val textSize: TextUnit,
        val color: Color,
        val fontWeight: FontWeight = FontWeight.Normal,
        val lineHeight: Long = AppTheme.LabelLineHeight,
)
