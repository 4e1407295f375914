package components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/** Texts of the answer cards. */
object AppTexts {
    /** A text at [fontSize], which follows the system font scale like every sp size. */
    @Composable
    fun ScalableText(
        text: String,
        modifier: Modifier = Modifier,
        fontSize: TextUnit = TextUnit.Unspecified,
        color: Color = Color.Unspecified,
        fontWeight: FontWeight? = null
    ) {
        Text(text, modifier, color, fontSize, fontWeight = fontWeight)
    }
}
