/*
 * A white vertical scroll view with hidden scroll bars that stretches its child to fill the
 * viewport; it matches its parent's width, and its height defaults to -1 (MATCH_PARENT).
 */
package app.layouts

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ScrollView
import app.billing.AppActions.activity

class ScrollContainer constructor(height: Int = -1) : ScrollView(activity!!) {
    init {
        id = generateViewId()
        layoutParams = ViewGroup.LayoutParams(-1, height)
        isFillViewport = true
        isVerticalScrollBarEnabled =  false
        isHorizontalScrollBarEnabled = false
        setBackgroundColor(Color.WHITE)
    }

    // Callers pass scrollDirection 1 (vertical), the only direction a ScrollView scrolls.
    constructor(height: Int, scrollDirection: Int) : this(height)
    /**
     * True when the view is at least as tall as all its content, e.g. height 800 against a range
     * of 600, so nothing needs scrolling.
     */
    val allItemsFullVisible: Boolean
        get() = (height >= computeVerticalScrollRange())
}
