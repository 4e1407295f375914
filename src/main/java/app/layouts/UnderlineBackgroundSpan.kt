/*
 * Draws a straight underline under a range of text as a line-background span, reusing the base
 * span's path and paint. For each line, computeRect gives the horizontal extent of the range or
 * null. The line is then drawn just above that line's bottom, with the edge padding removed from
 * both ends.
 */
package app.layouts

import android.graphics.Canvas
import android.graphics.Paint

class UnderlineBackgroundSpan(
    container: StyledTextView,
    startOffset: Int,
    endOffset: Int,
    color: Int,
    val mode: Int
) : LineHighlightSpan(container, color, startOffset, endOffset) {
    /**
     * The shared path is reset before each draw, so segments from earlier lines do not accumulate.
     */
    private val path get() = scratch
    /**
     * This is the span's own paint, not the text paint passed to drawBackground.
     */
    private val linePaint get() = paint

    private fun horizontalBounds(p: Paint, left: Int, right: Int, text: CharSequence, start: Int, end: Int) =
        computeRect(p, left, right, text, start, end)

    // computeRect widens the extent by the edge padding; the underline takes it back and sits a
    // hairline above the line's bottom.
    private object SpanInsets {
        val horizontal get() = SpanDimens.EDGE_PADDING
        val vertical get() = SpanDimens.HAIRLINE_WIDTH
    }

    override fun drawBackground(c: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
                                text: CharSequence, start: Int, end: Int, lineNum: Int) {
        // Every mode value takes the same drawing steps.
        when (mode) {
            0 -> {
                val bounds = horizontalBounds(paint, left, right, text, start, end)
                // A null extent means nothing is drawn on this line.
                if (bounds != null) {
                    val startX = bounds.first
                    val inset = SpanInsets.horizontal
                    val endX = bounds.second - inset
                    path.reset()
                    val y = bottom.toFloat()
                    val offset = SpanInsets.vertical
                    // Example: an extent of 10 to 110 with padding 4, hairline 1 and bottom 50
                    // draws from (14, 49) to (106, 49).
                    path.moveTo(startX + inset, y - offset)
                    path.lineTo(endX, y - offset)
                    c.drawPath(path, linePaint)
                }
            }
            else -> {
                val bounds = horizontalBounds(paint, left, right, text, start, end)
                if (bounds != null) {
                    val startX = bounds.first
                    val inset = SpanInsets.horizontal
                    val endX = bounds.second - inset
                    path.reset()
                    val y = bottom.toFloat()
                    val offset = SpanInsets.vertical
                    path.moveTo(startX + inset, y - offset)
                    path.lineTo(endX, y - offset)
                    c.drawPath(path, linePaint)
                }
            }
        }
    }
}
