/*
 * Draws one side of a switch as a box with a 6dp rounded background in the caller's colour, with
 * the text centred in it. The caller passes the colours that show which side is chosen; taps go to
 * onClick.
 */
package buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** One button of a two-way switch (video / text): its colours show whether it is the chosen side. */
@Composable
fun SwitchButton(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    textColor: Color,
    onClick: () -> Unit,
    backgroundColor: Color,
) {
    // The clickable is applied to the box, so the whole box takes taps, not only the text.
    Box(
        modifier.background(backgroundColor, RoundedCornerShape(6.dp)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // An unspecified fontSize falls back to the size of the current text style.
        Text(text, color = textColor, fontSize = fontSize)
    }
}
