package ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import views.addItemsWithDefaults

/**
 * Stacks [views] (children of [parent]) under [anchorId] as views.addItemsWithDefaults does: the first
 * [topMargin] below it, each next [spacing] below the one before, the last [bottomMargin] above the
 * parent's bottom, each spanning the parent's width within [sideMargin].
 */
fun layoutVertically(parent: ConstraintLayout, views: List<View>, anchorId: Int, topMargin: Int, bottomMargin: Int, spacing: Int, sideMargin: Int) =
    views.addItemsWithDefaults(parent, anchorId, topMargin, bottomMargin, spacing, sideMargin)
