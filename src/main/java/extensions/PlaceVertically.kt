package extensions

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import views.addItemsWithDefaults

/**
 * Stacks views that are already children of [parent] one under another, [spacing] apart, the first one [spacing]
 * below the view [anchorId] (the profile settings sections: items 8dp apart under the title or the avatar).
 */
fun List<View>.placeVertically(parent: ConstraintLayout, anchorId: Int, spacing: Int) =
    addItemsWithDefaults(parent, anchorId, topMargin = spacing, spacing = spacing)
