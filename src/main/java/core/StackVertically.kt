package core

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import views.addItemsWithDefaults

/**
 * Stacks [views] (children of [parent]) from the parent's top: the first [topMargin] below it, each
 * next one a gap of [height] below the one before, the last [bottomMargin] above the parent's bottom
 * (views.addItemsWithDefaults); the horizontal constraints are left to the caller.
 */
fun stackVertically(views: List<View>, parent: ConstraintLayout, topMargin: Int = 0, bottomMargin: Int = 0, height: Int = 0) =
    views.addItemsWithDefaults(parent, null, topMargin, bottomMargin, height)
