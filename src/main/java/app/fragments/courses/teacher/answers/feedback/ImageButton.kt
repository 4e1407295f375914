/*
 * Draws a compact play control as a single row: a white play arrow and a white medium-weight label
 * 6 dp apart, centred on one line, with size, background and clicks left to the caller's modifier.
 */
package app.fragments.courses.teacher.answers.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import widgets.AppText

/** A play icon followed by [title] at the [pic] text size, in white on the modifier's background. */
@Composable
fun ImageButton(title: String, pic: TextUnit, modifier: Modifier = Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        // With a null content description the arrow is decorative, so accessibility reads only the
        // title beside it.
        Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = Color.White)
        AppText.Text(title, fontSize = pic, color = Color.White, fontWeight = FontWeight.Medium)
    }
}
