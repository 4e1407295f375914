package app.layouts

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Wrap-content width and match-parent height. The weight and default dimension are set on the layout
 * params.
 */
abstract class AbstractWeightedView(
    mWeight: Float,
    defaultDimension: Int,
    context: Context
) : ConstraintLayout(context) {

    init {
        val params = ConstraintLayout.LayoutParams(-2, -1).apply {
            horizontalWeight = mWeight
            matchConstraintDefaultWidth = defaultDimension
        }
        id = View.generateViewId()
        layoutParams = params
    }
}
