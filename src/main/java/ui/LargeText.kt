package ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import widgets.AppText

/** A large medium-weight text (the task's main text) at the given size in sp. */
@Composable
fun LargeText(text: String, textSize: Float, modifier: Modifier = Modifier) {
    AppText.Text(text, modifier, fontSize = textSize.sp, fontWeight = FontWeight.Medium)
}
