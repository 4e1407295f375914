/*
 * Draws a progress arc from a percentage held in a state, reading the state again on every call.
 * The arc starts at twelve o'clock and turns clockwise. It is inset by half the stroke width, so
 * the stroke stays inside the canvas.
 */
package app.board

class ArcDrawer(
    val percentState: androidx.compose.runtime.State<*>,
    val stroke: androidx.compose.ui.graphics.drawscope.Stroke,
    val color: Long
) : Function1<androidx.compose.ui.graphics.drawscope.DrawScope, Unit> {
    override fun invoke(draw: androidx.compose.ui.graphics.drawscope.DrawScope) {
        // Any Number works here; for example, 25 gives 25 / 100 * 360 = 90 degrees. A value that
        // is not a Number throws on the cast.
        val sweep = (percentState.value as Number).toFloat() / 100 * 360f
        val stroke = this.stroke
        val width = stroke.width
        val two = 2f
        val half = width / two
        // Only the canvas width is used, so the arc is a circle sized by width: width 100 with an
        // 8 px stroke gives half 4, diameter 92 and top-left (4, 4).
        val diameter = draw.size.width - two * half
        val halfBits = half.toRawBits().toLong()
        // Packs two equal floats into one long, as offsets and sizes are stored
        val topLeft = (half.toRawBits().toLong() and 0xffffffffL) or (halfBits shl 32)
        val size = (diameter.toRawBits().toLong() shl 32) or (diameter.toRawBits().toLong() and 0xffffffffL)
        // color must be a packed Compose Color value, not an ARGB int.
        draw.drawArc(androidx.compose.ui.graphics.Color(color.toULong()), -90f, sweep, false, androidx.compose.ui.geometry.Offset(topLeft), androidx.compose.ui.geometry.Size(size), style = stroke)
    }
}
