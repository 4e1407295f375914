package arrangement

import android.view.View
import app.layouts.LineContainerLayout
import app.ui.util.AbstractDecoder

/**
 * Lays [items] out in [parent] as AbstractDecoder.addChainWithSpacer does (the same seven arguments):
 * below [topId], [marginStart] from the start, [horizontalSpacing] and [verticalSpacing] apart, [marginEnd]
 * from the end.
 */
fun addAnimatedItems(
    items: List<View>,
    parent: LineContainerLayout,
    topId: Int?,
    marginStart: Int,
    horizontalSpacing: Int,
    verticalSpacing: Int,
    marginEnd: Int
) = AbstractDecoder.addChainWithSpacer(items, parent, topId, marginStart, horizontalSpacing, verticalSpacing, marginEnd)

/**
 * Puts [title] (already a child of [parent]) at the parent's top, [margin] below it, from the parent's
 * start (no caller says more of the horizontal placement).
 */
fun attachTitle(parent: LineContainerLayout, title: View, margin: Int) {
    AbstractDecoder.constrainTopMargin(parent, title, margin)
    AbstractDecoder.constrainStartMargin(parent, title, 0)
}
