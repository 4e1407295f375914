package app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/*
 * Modifiers for Java callers, which cannot call the forms that take a Dp or a Color (their JVM
 * names are mangled). Sizes are in dp; colors are packed Color values, as Java holds them.
 */

fun size(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

fun background(modifier: Modifier, color: Long, shape: Shape): Modifier = modifier.background(Color(color.toULong()), shape)

fun colorProducer(color: Long): ColorProducer = ColorProducer { Color(color.toULong()) }
