/*
 * A CollectionViewItem variant that lays its items out in two rows and does not show the arrow or
 * the counter.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import androidx.annotation.Keep
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout

@Keep
class CategoryCollectionViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : CollectionViewItem(data, tapCallback, parent, recyclerView) {

    override fun getRowCount(): Int =
        2

    override fun showArrow(): Boolean = false

    override fun showCounter(): Boolean = false

}
