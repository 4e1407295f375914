package app.layouts

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.zze

/**
 * Wrap-content width and match-parent height. The weight and default dimension are set on the zze
 * params.
 */
abstract class AbstractWeightedView(
    mWeight: Float,
    defaultDimension: Int,
    context: Context
) : ConstraintLayout(context) {

    init {
        val params = zze(-2, -1).apply {
            zzc = mWeight
            zzav = defaultDimension
        }
        id = View.generateViewId()
        layoutParams = params
    }
}
