/*
 * Builds the downloads overview, which groups results by content type. showDownloadResult first
 * drops any existing list, then adds a fresh ItemRecyclerView under filterBack. Each
 * DownloadsResult becomes one collection cell holding at most six previews plus the full preview
 * count. The preview cell class comes from getPreviewCellClassName, and tapping the collection
 * calls openTelteRen with that result's type. Results whose type has no cell class get no
 * collection.
 */
package app.fragments.lists.downloads

import app.actions.CollectionData
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.util.AbstractDecoder
import app.evsator.ContentType
import app.evsator.DownloadsResult
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.mainCatalog.BookViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.ExerciseViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PodcastViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PreviewCollectionViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.TranslateViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.VideopuzzleViewItem
import app.callbacks2.scaled
import app.parcel.ContentTypeNamer

internal class DownloadsPrimaryListFragment(): DownloadsBaseFragment(null) {
    private var peRecyclerView: ItemRecyclerView? = null

    /**
     * Any type other than the five listed returns null, and showDownloadResult then skips that
     * whole result.
     */
    private fun getPreviewCellClassName(type: ContentType): String? {
        return when (type) {
            ContentType.videopuzzle -> VideopuzzleViewItem::class.java.name
            ContentType.exercise -> ExerciseViewItem::class.java.name
            ContentType.translate -> TranslateViewItem::class.java.name
            ContentType.book -> BookViewItem::class.java.name
            ContentType.podcast -> PodcastViewItem::class.java.name
            else -> null
        }
    }

    /**
     * Clearing the field as well as the view makes a second call, or a call before any list
     * exists, do nothing further.
     */
    override fun removeRecyclerView() {
        peRecyclerView?.let{ v -> layout.removeView(v) }
        peRecyclerView = null
    }

    override fun showDownloadResult(result: List<DownloadsResult>, type: ContentType) {
        removeRecyclerView()

        peRecyclerView = ItemRecyclerView().apply {
            clipChildren = false
            hInset = 0
            // The vertical inset is 48 on tablets and 38 otherwise, before scaling.
            vInset = (if(tablet) 48 else 38).scaled()
            additionalDownloadCallback = {}
        }
        layout.addView(peRecyclerView)
        val constraintLayout = layout
        // Cloning keeps the layout's other constraints. Only the list is pinned, top under
        // filterBack and bottom to the parent, with height MATCH_CONSTRAINT so it fills the space
        // between.
        ConstraintSet().apply {
            clone(constraintLayout)
            connect(peRecyclerView!!.id, ConstraintSet.TOP, filterBack.id, ConstraintSet.BOTTOM)
            connect(peRecyclerView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constrainHeight(peRecyclerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(constraintLayout)
        }
        AbstractDecoder.addScrollToggleListener(filterBack, peRecyclerView!!, layout, null)


        // data preparing
        val data = ArrayList<PERecyclerViewDataItem>()
        result.forEach { r ->
            val t = r.type
            // The total is taken before the cut to six, so 10 previews give six cells and a count
            // of 10.
            val totalCount = r.previews.count()
            // d!! throws if any of the first six previews is null.
            getPreviewCellClassName(t)?.let { cln ->
                // only the first six previews are shown in a collection cell
                val viewData = r.previews.chunked(6).firstOrNull()?.map { it.let{ d -> PERecyclerViewDataItem(cln, d!!, getPreviewCallback(d))} } ?: emptyList()
                // ContentTypeNamer gives the collection its title from the result's type.
                data.add(PERecyclerViewDataItem(PreviewCollectionViewItem::class.java.name, CollectionData(ContentTypeNamer.name(r.type), viewData.toMutableList(), count = totalCount), { openTelteRen(t) }))
            }
        }

        // data set
        peRecyclerView?.setItems(data)
    }

}
