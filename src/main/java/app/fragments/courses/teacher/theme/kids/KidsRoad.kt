/*
 * Draws a road along a given Compose path in two passes: a wide rounded stroke in the palette's
 * road base colour, then a thin dashed stroke in the accent colour over it. The accent enum value
 * selects a fixed colour. The draw lambda is remembered per path and colour, so recomposition
 * reuses it until either changes. Stroke width is larger on tablets.
 */
package app.fragments.courses.teacher.theme.kids

import android.graphics.DashPathEffect
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.toComposePathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.billing.DeviceInfo
import palette.AppPalette

@Composable
fun KidsRoad(
    path: Path,
    color: KidsAccentColor,
    modifier: Modifier
) {
    val colorCode = when (color) {
        KidsAccentColor.Blue -> Color(0xFF125C92)
        KidsAccentColor.Purple -> Color(0xFF9A3FE2)
        KidsAccentColor.Green -> Color(0xFF25C648)
    }

    val onDraw: DrawScope.() -> Unit = remember(path, colorCode) {
        {
            // DeviceInfo.isTablet is not a remember key, so it is read each time the lambda draws.
            val strokeWidth = if (DeviceInfo.isTablet) 60f else 48f
            val dashWidth = 8f
            val dashLength = 24f

            // Wide base road with a thin dashed accent line drawn on top of it
            drawPath(
                path = path,
                color = AppPalette.roadBase,
                style = Stroke(
                    width = strokeWidth,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round
                )
            )

            // Equal on and off intervals of 24 px give dashes and gaps of the same length,
            // starting at phase 0.
            val dashBrush = DashPathEffect(
                floatArrayOf(dashLength, dashLength),
                0f
            ).toComposePathEffect()

            // This pass runs second so the dashes sit on top of the base, and at 8 px they stay
            // inside the 48 or 60 px road.
            drawPath(
                path = path,
                color = colorCode,
                style = Stroke(
                    width = dashWidth,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                    pathEffect = dashBrush
                )
            )
        }
    }

    Canvas(modifier, onDraw)
}
