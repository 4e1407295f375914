package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/** Font weights of the answer texts. */
object FontType {
    val Regular = FontWeight.Normal
    val Medium = FontWeight.Medium
    val Bold = FontWeight.Bold
}

val LabelColor = Color(0xFF878787)
val AnswerTextColor = Color(0xFF111111)
val ToggleTextColor = Color(0xFF3E59B9)

/** Font weights under the name the question texts use. */
object FontSize {
    val Medium = FontWeight.Medium
}

/** Background of the kids map screen. */
val BackgroundColor = Color.White
