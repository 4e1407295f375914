/*
 * Draws the same inset arc as ArcDrawer, clockwise from twelve o'clock, but from a fixed Int
 * percent given at construction. Because the percent never changes, every call draws the same
 * sweep.
 */
package app.board

class StaticArcDrawer(
    val percent: Int,
    val stroke: androidx.compose.ui.graphics.drawscope.Stroke,
    val color: Long
) : Function1<androidx.compose.ui.graphics.drawscope.DrawScope, Unit> {
    override fun invoke(draw: androidx.compose.ui.graphics.drawscope.DrawScope) {
        // Dividing by 100f keeps the fraction: 50 gives 180 degrees, whereas integer division
        // would give 0.
        val sweep = percent / 100f * 360f
        val stroke = this.stroke
        val width = stroke.width
        val two = 2f
        val half = width / two
        // Only the width sizes the circle: width 60 with a 6 px stroke gives half 3, diameter 54
        // and top-left (3, 3).
        val diameter = draw.size.width - two * half
        val halfBits = half.toRawBits().toLong()
        // Packs two equal floats into one long, as offsets and sizes are stored
        val topLeft = (half.toRawBits().toLong() and 0xffffffffL) or (halfBits shl 32)
        val size = (diameter.toRawBits().toLong() shl 32) or (diameter.toRawBits().toLong() and 0xffffffffL)
        // color must be a packed Compose Color value, not an ARGB int.
        draw.drawArc(androidx.compose.ui.graphics.Color(color.toULong()), -90f, sweep, false, androidx.compose.ui.geometry.Offset(topLeft), androidx.compose.ui.geometry.Size(size), style = stroke)
    }
}
