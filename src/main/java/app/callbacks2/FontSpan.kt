/*
 * A text span that puts a fixed typeface, and optionally a text size, on the paint for both
 * drawing and measuring. One constructor sets only the typeface. The other picks one of four fonts
 * by weight ordinal and sets the size through scaled().
 */
package app.callbacks2

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan


import app.billing.AppActions

class FontSpan : MetricAffectingSpan {

    @JvmField
    val typeface: Typeface?

    @JvmField
    val textSize: Float?

    constructor(typeface: Typeface?) {
        this.typeface = typeface
        // A null size makes both update methods leave the paint's text size unchanged.
        this.textSize = null
    }

    /**
     * Only weight ordinals 0 to 3 have a font; any other ordinal throws NoWhenBranchMatchedException.
     */
    constructor(weight: FontWeight, fontSize: Int) {
        typeface = when (weight.ordinal) {
            0 -> getRubikRegular(AppActions.activity)
            1 -> getRubikMedium(AppActions.activity)
            2 -> getMonoFont(AppActions.activity)
            3 -> getRubikBold(AppActions.activity)
            else -> throw NoWhenBranchMatchedException()
        }
        textSize = scaled(fontSize).toFloat()
    }

    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
        textSize?.let { paint.textSize = it }
    }

    /**
     * Measuring must get the same typeface and size as drawing, or the measured width would not
     * match the drawn glyphs.
     */
    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
        textSize?.let { paint.textSize = it }
    }
}
