/*
 * Builds a wrapping flex row of rounded, padded grey chips, one StyledTextView per non-null tag,
 * separated by transparent gaps. The chips list keeps each chip so that setFont and setTextSize
 * can restyle all of them later.
 */
package app.layouts

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.ViewGroup
import app.billing.AppActions
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import com.google.android.flexbox.FlexboxLayout

class WordTagsLayout(tags: List<String?>) : FlexboxLayout(AppActions.activity) {
    val chips = ArrayList<StyledTextView>()

    init {
        // This invisible drawable only supplies a gap of 10 scaled units between chips and between
        // wrapped lines.
        val divider = ShapeDrawable().apply {
            intrinsicWidth = AppTypography.scaled(10)
            intrinsicHeight = AppTypography.scaled(10)
            paint.color = Color.TRANSPARENT
        }
        id = View.generateViewId()
        // −1 and −2 are MATCH_PARENT width and WRAP_CONTENT height.
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        // The !! throws if AppActions.activity is null; 1 and 0 are the RTL and LTR layout
        // directions.
        layoutDirection = if (AppActions.activity!!.isRtlLayout()) 1 else 0
        // Flexbox constants: 1 is WRAP, 0 is FLEX_START for both justify and align content, and 2
        // below is SHOW_DIVIDER_MIDDLE.
        setFlexWrap(1)
        setJustifyContent(0)
        setAlignContent(0)
        showDividerHorizontal = 2
        showDividerVertical = 2
        setDividerDrawable(divider)

        for (tag in tags) {
            // A null tag adds no view, so chips can be shorter than tags.
            if (tag == null) continue
            val chip = StyledTextView(tag, FontWeight.MEDIUM).apply {
                setTextSize(16f)
                setPaddingRelative(
                    AppTypography.scaled(20),
                    AppTypography.scaled(4),
                    AppTypography.scaled(20),
                    AppTypography.scaled(4)
                )
                setTextColor(Color.parseColor("#878787"))
                setCornerRadiusAndColor(this, AppTypography.textScale, Color.parseColor("#F0F0F0"))
            }
            addView(chip)
            chips.add(chip)
        }
    }

    fun setFont(fontType: FontWeight) {
        for (chip in chips) chip.setFont(fontType)
    }

    /**
     * Only chips created in init are affected; this doesn't change the 16f size set on each chip
     * until it is called.
     */
    fun setTextSize(textSize: Float) {
        for (chip in chips) chip.setTextSize(textSize)
    }
}
