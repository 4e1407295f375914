package ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import widgets.AppText

/** A task's text block at the given size in sp. */
@Composable
fun KyperText(text: String, textSize: Float, modifier: Modifier = Modifier) {
    AppText.Text(text, modifier, fontSize = textSize.sp)
}
