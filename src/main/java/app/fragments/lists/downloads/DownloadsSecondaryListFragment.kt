/*
 * Shows the downloads of one content type as a flat list of previews, with no six-item cap.
 * showDownloadResult ignores results of another type, rebuilds the ItemRecyclerView under
 * filterBack, then adds one cell per preview. On tablets the list uses main catalog cells in a
 * grid of 4 columns in landscape or 3 in portrait, inset from both sides. Phones use the sub-view
 * cells. calcRecyclerViewParameters only acts once the list exists, so it runs after the list is
 * built and again on each orientation change.
 */
package app.fragments.lists.downloads

import androidx.constraintlayout.widget.ConstraintSet
import app.ui.util.AbstractDecoder
import app.evsator.ContentType
import app.evsator.DownloadsResult
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.mainCatalog.BookViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.ExerciseViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PodcastViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.TranslateViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.VideopuzzleViewItem
import app.layouts.PERecyclerViewItems.telteRen.BookSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.ExerciseSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.PodcastSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.TranslateSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.VideopuzzleSubViewItem
import app.callbacks2.AppTypography.largeSideMargin
import app.callbacks2.scaled
import app.callbacks2.AppTypography.sideMargin
import app.callbacks2.isLandscape

internal class DownloadsSecondaryListFragment(type: ContentType): DownloadsBaseFragment(type) {
    private var peRecyclerView: ItemRecyclerView? = null

    /**
     * Tablets get the main catalog cell and phones the sub-view cell. Any other type returns null,
     * so its previews are dropped.
     */
    private fun getPreviewCellClassName(type: ContentType): String? {
        return when (type) {
            ContentType.videopuzzle -> if (tablet) VideopuzzleViewItem::class.java.name else VideopuzzleSubViewItem::class.java.name
            ContentType.exercise -> if (tablet) ExerciseViewItem::class.java.name else ExerciseSubViewItem::class.java.name
            ContentType.translate -> if (tablet) TranslateViewItem::class.java.name else TranslateSubViewItem::class.java.name
            ContentType.book -> if (tablet) BookViewItem::class.java.name else BookSubViewItem::class.java.name
            ContentType.podcast -> if (tablet) PodcastViewItem::class.java.name else PodcastSubViewItem::class.java.name
            else -> null
        }
    }

    /**
     * Phones are left alone, and nothing happens while there is no list. On tablets the insets
     * here replace the 16 and 12 set in showDownloadResult.
     */
    private fun calcRecyclerViewParameters(){
        if(tablet) {
            peRecyclerView?.let{ r ->
                r.setSpanCount(if(isLandscape) 4 else 3)
                r.hInset = 16.scaled()
                r.vInset = 20.scaled()
            }
        }
    }

    /**
     * The span and insets are updated before the base class handles the change.
     */
    override fun fragmentOrientationChanged() {
        calcRecyclerViewParameters()
        super.fragmentOrientationChanged()
    }

    override fun removeRecyclerView() {
        peRecyclerView?.let{ v -> layout.removeView(v) }
        peRecyclerView = null
    }

    override fun showDownloadResult(result: List<DownloadsResult>, type: ContentType) {
        // This also returns on an empty result, because firstOrNull gives null and type is never
        // null. In that case the current list stays and showNoContent is not called.
        if(result.firstOrNull()?.type != type) return

        removeRecyclerView()

        peRecyclerView = ItemRecyclerView().apply {
            clipChildren = false
            hInset = 16.scaled()
            vInset = 12.scaled()
            additionalDownloadCallback = {}
        }
        layout.addView(peRecyclerView)
        val constraintLayout = layout
        ConstraintSet().apply {
            clone(constraintLayout)
            connect(peRecyclerView!!.id, ConstraintSet.TOP, filterBack.id, ConstraintSet.BOTTOM)
            connect(peRecyclerView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constrainHeight(peRecyclerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
            if(tablet){
                // Both sides get the difference between the large and normal margins. Width
                // MATCH_CONSTRAINT then makes the list fill the space between those margins.
                val c = largeSideMargin() - sideMargin()
                connect(peRecyclerView!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, c)
                connect(peRecyclerView!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, c)
                constrainWidth(peRecyclerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            applyTo(constraintLayout)
        }
        // This has to follow the list's creation, since it reads peRecyclerView.
        calcRecyclerViewParameters()
        AbstractDecoder.addScrollToggleListener(filterBack, peRecyclerView!!, layout, null)

        // data preparing
        val data = ArrayList<PERecyclerViewDataItem>()
        result.forEach { r ->
            val t = r.type
            // Previews keep their result order. d!! throws on a null preview.
            getPreviewCellClassName(t)?.let{ cln-> r.previews.forEach { d -> data.add(PERecyclerViewDataItem(cln, d!!, getPreviewCallback(d))) } }
        }

        // data set
        peRecyclerView?.setItems(data)
        // Reached only when results of this type exist but none of them produced a cell, for
        // example when every result has no previews.
        if(data.isEmpty()) showNoContent()
    }

}
