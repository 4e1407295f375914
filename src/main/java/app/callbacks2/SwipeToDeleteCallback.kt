/*
 * Base ItemTouchHelper callback for rows swiped to the left, with drag turned off. While a row is
 * drawn, it is lifted above its siblings and moved by the swipe offset, and a background with a
 * trash icon is painted behind it. Subclasses still supply onSwiped.
 */
package app.callbacks2

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import app.layouts.SpanDimens
import com.puzzleenglish.main.R
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

abstract class SwipeToDeleteCallback(
    private val context: Context
) : androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback(0, androidx.recyclerview.widget.ItemTouchHelper.LEFT) {

    private val icon by lazy { ContextCompat.getDrawable(context, R.drawable.ic_trash) }
    private val background by lazy { ColorDrawable(SpanDimens.getYellowDark()) }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        target: ViewHolder
    ) = false  // No drag & drop


    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView

        // The tag holds the elevation from before the swipe and marks the lift as done, so later
        // frames skip this block while the tag is set.
        if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            val originalElevation = ViewCompat.getElevation(itemView)

            // Highest elevation among the other children, never below zero
            val maxElevation = ((0 until recyclerView.childCount).maxOfOrNull { i ->
                val child = recyclerView.getChildAt(i)
                if (child != itemView) ViewCompat.getElevation(child) else 0f
            } ?: 0f).coerceAtLeast(0f)

            // One unit above the highest other child keeps the dragged row drawn on top; with no
            // other children the elevation becomes 1.
            ViewCompat.setElevation(itemView, maxElevation + 1f)
            itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation)
        }

        itemView.translationX = dX
        itemView.translationY = dY

        val right = itemView.right
        val top = itemView.top
        val columnSpacing = getColumnSpacing()
        val swipeMargin = columnSpacing // Add space for margins
        // Centres the icon vertically: a 72px row and a 24px icon leave 24px above and below.
        val iconMargin = (itemView.height - icon!!.intrinsicHeight) / 2
        val iconTop = top + iconMargin
        val iconBottom = iconTop + (icon?.intrinsicHeight ?: 0)
        // The icon's right edge sits one column spacing in from the row's right edge.
        val iconRight = right - swipeMargin
        val iconLeft = iconRight - (icon?.intrinsicWidth ?: 0)

        if (dX < 0) { // Swiping to the left
            icon?.setBounds(iconLeft, iconTop, iconRight, iconBottom)
            background.setBounds(
                dX.toInt() - itemView.right,
                itemView.top,
                itemView.right,              // end at item’s actual right edge
                itemView.bottom
            )
        } else {
            background.setBounds(itemView.right, itemView.top, itemView.right, itemView.bottom) // zero-width bounds hide the background
        }

        background.draw(c)
        icon?.draw(c)

    }
}
