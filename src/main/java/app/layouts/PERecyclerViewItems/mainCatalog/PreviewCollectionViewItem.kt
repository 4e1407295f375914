/*
 * Collection cell shown as a single row with its arrow and counter enabled; all other behaviour
 * comes from CollectionViewItem.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import androidx.annotation.Keep

import app.layouts.LineContainerLayout
import app.layouts.ItemRecyclerView

@Keep
open class PreviewCollectionViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : CollectionViewItem(data, tapCallback, parent, recyclerView) {

    override fun getRowCount(): Int {
        return 1
    }

    override fun showArrow(): Boolean {
        return true
    }

    override fun showCounter(): Boolean {
        return true
    }
}
