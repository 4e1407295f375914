package extensions

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import theme.ColorPalette

/**
 * A whole screen's container, as the teacher exam finish screen (its one caller) starts its column:
 * the screens' background colour (a pick: the teacher work screens' layout lays the same colour
 * under its content; nothing else about it stands in the tree).
 */
fun Modifier.screenContainer(): Modifier = background(ColorPalette.background)
