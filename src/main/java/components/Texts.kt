package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import richtext.StyledText
import widgets.AppText

/**
 * Texts of the kids course screen (TeacherKidsCourseFragmentScreen), under the names it calls: a
 * plain text hands on to AppText.Text, a styled one to StyledText.Text.
 */
object Texts {
    @Composable
    fun text(text: String, modifier: Modifier = Modifier, fontSize: TextUnit = TextUnit.Unspecified, color: Color = Color.Unspecified, fontWeight: FontWeight? = null) {
        AppText.Text(text, modifier, fontSize, color, fontWeight)
    }

    @Composable
    fun richText(text: AnnotatedString, modifier: Modifier = Modifier) {
        StyledText.Text(text, modifier)
    }
}

/** One run of a styled text: its own weight and size. */
data class TextPart(val text: String, val weight: FontWeight? = null, val fontSize: TextUnit = TextUnit.Unspecified)

/** The parts laid end to end, each in its own weight and size. */
fun styledText(vararg parts: TextPart): AnnotatedString = buildAnnotatedString {
    for (part in parts) {
        withStyle(SpanStyle(fontWeight = part.weight, fontSize = part.fontSize)) {
            append(part.text)
        }
    }
}
