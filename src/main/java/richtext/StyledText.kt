package richtext

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit

/** One run of a styled text, in its own size and colour. */
data class TextPart(val text: String, val fontSize: TextUnit, val color: Color)

/** Text made of parts laid end to end, each drawn in its own size and colour. */
object StyledText {

    fun buildText(vararg parts: TextPart): AnnotatedString = buildAnnotatedString {
        for (part in parts) {
            withStyle(SpanStyle(color = part.color, fontSize = part.fontSize)) {
                append(part.text)
            }
        }
    }

    @Composable
    fun Text(text: AnnotatedString, modifier: Modifier = Modifier, textAlign: TextAlign? = null) {
        androidx.compose.material3.Text(text = text, modifier = modifier, textAlign = textAlign)
    }
}
