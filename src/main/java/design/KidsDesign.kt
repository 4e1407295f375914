package design

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/** Weights of the kids screens' texts. */
object KidsFontWeight {
    val Medium = FontWeight.Medium
    val Bold = FontWeight.Bold
}

/** The light colour of kids texts and badge frames. */
val KidsLightColor = Color.White
