package app.fragments.courses.teacher.theme

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** A drawable resource tinted with [contentColor]. */
@Composable
internal fun ZeroDrawableImage(@DrawableRes drawableId: Int, modifier: Modifier = Modifier, contentColor: Color) {
    Icon(painterResource(drawableId), contentDescription = null, modifier = modifier, tint = contentColor)
}

/** Shown at [visibility] (1f) or hidden (0f) while keeping its place. */
internal fun Modifier.visibleIf(visibility: Float): Modifier = alpha(visibility)

/** Clipped to rounded corners of [radius] dp over [color]. */
internal fun Modifier.clipWithBackground(radius: Int, color: Color): Modifier =
    clip(RoundedCornerShape(radius.dp)).background(color)
