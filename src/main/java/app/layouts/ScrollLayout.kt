package app.layouts

import android.view.ViewGroup
import android.widget.ScrollView
import app.billing.AppActions.activity

/**
 * The full-size scroll area of the words start and crossword screens; the crossword scrolls it by
 * the distance a cell sticks out of the visible frame.
 */
class ScrollLayout : ScrollView(activity!!) {
    init {
        id = generateViewId()
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        isFillViewport = true
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    fun scrollByDelta(dx: Int, dy: Int) = smoothScrollBy(dx, dy)
}
