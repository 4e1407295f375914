package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The theme the Compose screens are shown in, and the colours and shape of the answer buttons.
 * The app's own values could not be read; the colours are picks from the tree's palette.
 */
object AppTheme {
    /** Frame of an answer button with no feedback; the text colour while feedback shows. */
    val NeutralColor = Color(0xFFDEDEDE)
    val CorrectColor = Color(0xFF3CBB5F)
    val WrongColor = Color(0xFFE34034)
    val DefaultTextColor = Color(0xFF111111)
    val ButtonShape = RoundedCornerShape(6.dp)

    /** Line height of the text labels, in sp. */
    const val LabelLineHeight: Long = 20L

    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        MaterialTheme(content = content)
    }
}
