package app.layouts

import android.content.Context
import android.view.View
import evsator.UserPackage

/**
 * The ruler above the lesson Gantt chart; it marks the package picked in [userPackages].
 */
class GanttRulerView(context: Context) : View(context) {
    var userPackages: UserPackage? = null

    /** Redraws the ruler for the picked package. */
    fun showPackages() {
        invalidate()
    }
}
