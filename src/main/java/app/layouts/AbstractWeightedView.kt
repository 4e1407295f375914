package app.layouts

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A guideline of its ConstraintLayout parent: the weight is its percent position, the second argument
 * its orientation (1 vertical, 0 horizontal), both set on the layout params.
 */
abstract class AbstractWeightedView(
    mWeight: Float,
    defaultDimension: Int,
    context: Context
) : ConstraintLayout(context) {

    init {
        val params = ConstraintLayout.LayoutParams(-2, -1).apply {
            guidePercent = mWeight
            orientation = defaultDimension
            validate()
        }
        id = View.generateViewId()
        layoutParams = params
    }
}
