/*
 * Acts as a zero-width leading margin span whose drawing hook moves the canvas only for an
 * ellipsized last line.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import textlayout.TextLayouts
import textstyle.TextDefaults

class EllipsisMarginSpan : LeadingMarginSpan {

    /**
     * Returning 0 means the span adds no indent; it matters only for its drawing hook.
     */
    override fun getLeadingMargin(first: Boolean) = 0

    override fun drawLeadingMargin(
        canvas: Canvas?,
        paint: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?,
    ) {
        // Nothing happens without a layout or paint; lineNum comes from start, so only the line
        // holding that offset is checked.
        if (layout != null && paint != null) {
            val lineNum = layout.getLineForOffset(start)
            if (lineNum == layout.lineCount - 1) {
                val textConfig = TextDefaults.DEFAULT
                // A last line with no ellipsized characters is left alone.
                if (layout.getEllipsisCount(lineNum) > 0) {
                    val lineLeft = TextLayouts.lineLeft(layout, lineNum, paint)
                    // For example, lineLeft 4f and an ellipsis width of 12f give a delta of 16f.
                    val delta = TextLayouts.ellipsisWidth(layout, lineNum, paint) + lineLeft
                    // A delta of exactly 0f returns without touching the canvas. Otherwise the
                    // translation is not undone here, so it applies to whatever the canvas draws
                    // afterwards, and a null canvas at that point throws NullPointerException.
                    if (delta == 0f) {
                        return
                    }
                    // Shifts the ellipsized last line by its measured offset.
                    canvas!!.translate(delta, 0f)
                }
            }
        }
    }
}
