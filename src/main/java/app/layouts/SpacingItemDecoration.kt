/*
 * Computes per-item offsets for one of two hosts, chosen by type. DEFAULT_VALUE takes every inset
 * from an ItemRecyclerView host, and any other type takes the row count and side inset from a
 * CollectionViewItem host. The host must match the type, because each branch casts it without a
 * check.
 */
package app.layouts

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.layouts.PERecyclerViewItems.mainCatalog.CollectionViewItem
import app.callbacks2.AppTypography
import app.actions.CollectionData

class SpacingItemDecoration(
    private val host: ViewGroup,
    val type: Int = DEFAULT_VALUE
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (type) {
            DEFAULT_VALUE -> {
                super.getItemOffsets(outRect, view, parent, state)

                val position = parent.getChildLayoutPosition(view)

                val recyclerView = host as ItemRecyclerView
                // A position with no data item, such as NO_POSITION (-1), leaves the offsets
                // unchanged.
                val item = recyclerView.items.getOrNull(position) ?: return

                val addHInset = item.additionalHInset

                if (item.header) {
                    outRect.top = recyclerView.headerTopInset
                    outRect.bottom = recyclerView.headerBottomInset

                    outRect.left = recyclerView.headerLeftInset
                    outRect.right = recyclerView.headerRightInset

                    return
                }
                when (recyclerView.orientation) {
                    RecyclerView.VERTICAL -> {
                        // Only the first row gets a top inset, so neighbouring rows are separated
                        // by one vInset rather than two.
                        if (position < recyclerView.spanCount) {
                            outRect.top = recyclerView.vInset
                        } else {
                            outRect.top = 0
                        }
                        outRect.bottom = recyclerView.vInset

                        if (recyclerView.spanCount > 1) {
                            // Spreads hInset so all columns keep equal width. Example: with hInset
                            // 12 and spanCount 3, column 0 gets left 12 and right 4, column 1 gets
                            // 8 and 8, and column 2 gets 4 and 12.
                            val column = position % recyclerView.spanCount
                            outRect.left = recyclerView.hInset - (recyclerView.hInset * column / recyclerView.spanCount)
                            outRect.right = recyclerView.hInset * (column + 1) / recyclerView.spanCount
                            return
                        }

                        // A single-column row also gets the item's own additionalHInset on both
                        // sides.
                        outRect.left = recyclerView.hInset + addHInset
                        outRect.right = recyclerView.hInset + addHInset
                    }

                    RecyclerView.HORIZONTAL -> {
                        outRect.left = 0
                        outRect.right = recyclerView.hInset
                        outRect.top = 0
                        outRect.bottom = recyclerView.vInset
                    }
                }
            }
            else -> {
                super.getItemOffsets(outRect, view, parent, state)
                val recycler = host as CollectionViewItem
                val data = recycler.data as CollectionData
                val size = data.items.size
                val position = parent.getChildAdapterPosition(view)
                val lines = recycler.getRowCount()
                // Index of the first item in the last group of lines items. Example: 10 items over
                // 3 lines gives (3 - 0) * 3 = 9, while 9 items gives (3 - 1) * 3 = 6.
                val lastLineBound = (size / lines - (if (size % lines == 0) 1 else 0)) * lines
                // Positions 0 through lines - 1 make up the first group and get the leading side
                // inset.
                if (position <= lines - 1) {
                    //FIRST COLUMN
                    outRect.left = data.sideInset
                }
                if (position >= lastLineBound) {
                    //LAST COLUMN
                    outRect.right = data.sideInset - AppTypography.getSpacingSmall()
                }
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
