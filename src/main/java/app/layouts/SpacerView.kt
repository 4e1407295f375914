/*
 * Creates an invisible placeholder view with a fresh id, sized by the given layout dimensions
 * (match-parent by default). Being invisible, it still takes up layout space. The activity must
 * exist at construction.
 */
package app.layouts

import android.view.View
import android.view.ViewGroup
import app.billing.AppActions

class SpacerView(
    horizontalConstraint: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    verticalConstraint: Int = ViewGroup.LayoutParams.MATCH_PARENT
) : View(
    AppActions.activity!!
) {
    init {
        id = View.generateViewId()
        visibility = View.INVISIBLE
        layoutParams = ViewGroup.LayoutParams(
            horizontalConstraint, verticalConstraint
        )
    }
}
