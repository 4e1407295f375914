package app.callbacks2

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import constraints.centerInParent
import utils.runAfterLayout

/** The layout helpers WordMaxiPopup calls as ViewUtils members, handing on to the app's own. */
object ViewUtils {
    fun centerChild(layout: ConstraintLayout?, view: View?) = centerInParent(layout, view)

    fun doAfterLayout(view: View, block: () -> Unit) = runAfterLayout(view, block)
}
