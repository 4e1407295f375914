package constraints

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.layouts.LineContainerLayout
import app.ui.util.AbstractDecoder

// Edge constraints of AbstractDecoder in the two forms their callers use: with the layout as first
// argument, and called on the layout.

fun constrainStartAndEnd(layout: ConstraintLayout?, view: View?, startMargin: Int, endMargin: Int) =
    AbstractDecoder.constrainStartAndEnd(layout, view, startMargin, endMargin)

@JvmName("constrainStartAndEndIn")
fun ConstraintLayout?.constrainStartAndEnd(view: View?, startMargin: Int = 0, endMargin: Int = 0) =
    AbstractDecoder.constrainStartAndEnd(this, view, startMargin, endMargin)

/** Start margin 0 and end margin [margin]; mask bit 8 makes the end margin 0 too. */
fun constrainHorizontally(layout: ConstraintLayout?, view: View?, margin: Int = 0, mask: Int = 0) =
    AbstractDecoder.constrainHorizontally(layout, view, margin, mask)

@JvmName("constrainHorizontallyIn")
fun ConstraintLayout?.constrainHorizontally(view: View?, margin: Int = 0, mask: Int = 0) =
    AbstractDecoder.constrainHorizontally(this, view, margin, mask)

/** Top and bottom to the parent's, with no margins. */
fun constrainTopAndBottom(layout: ConstraintLayout?, view: View?) =
    AbstractDecoder.constrainTopAndBottomMargins(layout, view, 0, 0)

@JvmName("constrainTopAndBottomIn")
fun ConstraintLayout?.constrainTopAndBottom(view: View?) =
    AbstractDecoder.constrainTopAndBottomMargins(this, view, 0, 0)

/** Centres the view horizontally in the parent. */
fun constrainTopToTop(layout: ConstraintLayout?, view: View?) =
    AbstractDecoder.constrainTopToTop(layout, view)

@JvmName("constrainTopToTopIn")
fun ConstraintLayout?.constrainTopToTop(view: View?) =
    AbstractDecoder.constrainTopToTop(this, view)

/** Chains the views horizontally in [parent], [spacing] apart. */
fun List<*>.applyListConstraints(parent: LineContainerLayout, spacing: Int) =
    AbstractDecoder.applyListConstraints(this, parent, spacing)

/** Centres the view vertically in the parent. */
fun centerVertically(layout: ConstraintLayout?, view: View?) =
    AbstractDecoder.centerVertically(layout, view)

@JvmName("centerVerticallyIn")
fun ConstraintLayout?.centerVertically(view: View?) =
    AbstractDecoder.centerVertically(this, view)
