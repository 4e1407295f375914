/*
 * Collection row whose nested list has a single span and whose title shows no count badge or
 * arrow, whatever the item count.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import androidx.annotation.Keep
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout

@Keep
class CompilationCollectionViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : CollectionViewItem(data, tapCallback, parent, recyclerView) {

    override fun getRowCount(): Int {
        return 1
    }

    override fun showCounter(): Boolean {
        return false
    }

    override fun showArrow(): Boolean {
        return false
    }


}
