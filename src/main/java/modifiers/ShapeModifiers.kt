package modifiers

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.horizontalPadding

/** A background of [color] with corners of [radius]. */
fun Modifier.roundedBackground(radius: Dp, color: Color): Modifier =
    background(color, RoundedCornerShape(radius))

fun Modifier.roundedBackground(radius: Int, color: Color): Modifier = roundedBackground(radius.dp, color)

/** A rounded background of [color] inside a border of [borderWidth] in [borderColor]. */
fun Modifier.roundedBorder(radius: Dp, color: Color, borderWidth: Dp = 0.dp, borderColor: Color = Color.Transparent): Modifier =
    border(borderWidth, borderColor, RoundedCornerShape(radius)).background(color, RoundedCornerShape(radius))

fun Modifier.roundedBorderBackground(radius: Dp, color: Color, borderWidth: Dp, borderColor: Color): Modifier =
    roundedBorder(radius, color, borderWidth, borderColor)

fun Modifier.borderedBackground(radius: Int, color: Color, borderWidth: Int, borderColor: Color): Modifier =
    roundedBorder(radius.dp, color, borderWidth.dp, borderColor)

fun Modifier.cardBackground(radius: Dp, color: Color, borderWidth: Int, borderColor: Color): Modifier =
    roundedBorder(radius, color, borderWidth.dp, borderColor)

/** A border of [borderWidth] in [borderColor] with corners of [radius] around a [color] background. */
fun Modifier.styledBorder(radius: Dp, color: Color, borderWidth: Dp, borderColor: Color): Modifier =
    roundedBorder(radius, color, borderWidth, borderColor)

/** A [color] background raised by [elevation] dp. */
fun Modifier.elevatedBackground(elevation: Int, color: Color): Modifier =
    shadow(elevation.dp).background(color)

/** A shadow of [elevation] along the top edge. */
fun Modifier.topShadow(elevation: Dp): Modifier = shadow(elevation)

/** The screens' white surface. */
fun Modifier.surfaceBackground(): Modifier = background(Color.White)

/** The screens' side insets. */
fun Modifier.screenPadding(): Modifier = composed { padding(horizontal = horizontalPadding()) }
