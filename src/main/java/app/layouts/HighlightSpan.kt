/*
 * Paints a span's background on every line it covers as a plain rectangle. The horizontal extent
 * comes from computeRect, and the rectangle spans the line's full top-to-bottom height.
 */
package app.layouts

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.callbacks2.scaled

// Single line highlight drawn as a filled rectangle behind the text
class HighlightSpan(parent: StyledTextView, textColor: Int, backColor: Int, lineThickness: Int)
    : LineHighlightSpan(parent, textColor, backColor, lineThickness)
{
    init
    {
        4.scaled()
    }

    /**
     * Reused on every draw call.
     */
    private val rect = RectF()

    override fun drawBackground(c: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence,
                                start: Int, end: Int, lnum: Int)
    {
        // A null result leaves the line unhighlighted; otherwise the pair gives the left and right
        // x.
        val rv = computeRect(p, left, right, text, start, end) ?: return
        rect.set(rv.first, top.toFloat(), rv.second, bottom.toFloat())
        c.drawRect(rect, paint)
    }
}
