package constraints

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet

/** Connects [side] of the view [viewId] to [anchorSide] of [anchor], under both names its callers use. */
object ConstraintLinks {

    @JvmStatic
    fun connectBelow(anchor: View, set: ConstraintSet, viewId: Int, side: Int, anchorSide: Int) =
        set.connect(viewId, side, anchor.id, anchorSide)

    @JvmStatic
    fun linkSides(anchor: View, set: ConstraintSet, viewId: Int, side: Int, anchorSide: Int) =
        connectBelow(anchor, set, viewId, side, anchorSide)
}
