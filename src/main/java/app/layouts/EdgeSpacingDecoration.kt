/*
 * Gives every item in a RecyclerView equal left and right offsets of
 * AppTypography.getColumnSpacing(). Both branches of kind set the same values.
 */
package app.layouts

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.AppTypography

class EdgeSpacingDecoration(private val kind: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        when (kind) {
            0 -> {
                // The base call zeroes outRect, so top and bottom stay 0 and only left and right
                // are set.
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = AppTypography.getColumnSpacing()
                outRect.right = AppTypography.getColumnSpacing()
            }
            else -> {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = AppTypography.getColumnSpacing()
                outRect.right = AppTypography.getColumnSpacing()
            }
        }
    }
}
