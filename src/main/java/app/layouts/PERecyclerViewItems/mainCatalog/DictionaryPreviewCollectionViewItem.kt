/*
 * Shows a horizontal row of dictionary collection tiles and keeps it in step with
 * DictionaryRepository. initUI registers a stateLock observer that rebuilds the list on each
 * change, and dealloc removes that observer.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import app.actions.CollectionData
import androidx.annotation.Keep
import app.EvsaTor.DictionaryRepository
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.evsator.DictionaryCollectionPreview
import java.util.ArrayList

@Keep
class DictionaryPreviewCollectionViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : PreviewCollectionViewItem(data, tapCallback, parent, recyclerView) {
    override fun dealloc() {
        super.dealloc()
        DictionaryRepository.instance.stateLock.removeObserver(this)
    }

    private fun updateList() {
        removeElements()
        addElements()
    }

    /**
     * Drops every item whose preview lacks an in-dictionary id, both from the horizontal list and
     * from the backing CollectionData, and updates the counter after each removal. Items are
     * gathered in toRemove and deleted after the loop, so the list is not changed while it is
     * being iterated.
     */
    private fun removeElements() {
        val collectionData = data as CollectionData
        val toRemove = ArrayList<PERecyclerViewDataItem>()
        for (item in (data as CollectionData).items) {
            val dictionaryCollectionPreview = item.data as DictionaryCollectionPreview
            if (!dictionaryCollectionPreview.hasInDictionaryId()) {
                horizontalRecyclerView?.removeItems(listOf(item))
                counter?.text = "" + (horizontalRecyclerView?.itemsCount ?: 0)
                toRemove.add(item)
            }
        }
        (data as CollectionData).items.removeAll(toRemove)
    }

    private fun addElements() {
        val collectionData = data as CollectionData
        data as CollectionData
    }

    override fun initUI() {
        super.initUI()
        DictionaryRepository.instance.stateLock.addObserver(
            this,
            weakCallback {
                updateList()
            }
        )
    }
}
