/*
 * Draws a course's progress as a determinate ring in the palette and brand colours. Either the
 * percentage or a lock sits centred inside the ring.
 */
package components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import theme.Brand
import theme.ColorPalette

/** A course's progress circle: [percent] (0 to 100) as a ring, with the number at [textSize] sp inside (a lock when [isLocked]). */
@Composable
fun Progress(percent: Int, textSize: Int, modifier: Modifier = Modifier, isLocked: Boolean = false) {
    // Centre alignment stacks the text or lock over the middle of the ring, which fills this same
    // box.
    Box(modifier, contentAlignment = Alignment.Center) {
        // The ring takes percent over 100 as its filled fraction: 45 becomes 0.45, so a little
        // under half the circle is drawn.
        CircularProgressIndicator(
            progress = { percent / 100f },
            modifier = Modifier.fillMaxSize(),
            color = ColorPalette.primary,
            trackColor = Brand.cardBorder,
        )
        // A locked course hides its number; the lock keeps the icon's default size, and textSize
        // only applies to the text branch.
        if (isLocked) Icon(Icons.Filled.Lock, contentDescription = null, tint = Brand.black)
        else Text("$percent%", color = Brand.black, fontSize = textSize.sp)
    }
}
