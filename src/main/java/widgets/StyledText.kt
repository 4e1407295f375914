package widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.FontType

/** A text block at [textSize] sp in [fontWeight] (medium unless given). */
@Composable
fun StyledText(text: String, textSize: Float, modifier: Modifier = Modifier, fontWeight: FontWeight = FontType.Medium) {
    AppText.Text(text, modifier, fontSize = textSize.sp, fontWeight = fontWeight)
}
