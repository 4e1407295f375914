/*
 * Shows the secondary search screen, where all items of the given results are laid out as one flat
 * grid of cards. The column count and insets depend on the device being a tablet, on the
 * orientation and on the active filter. showSearchResult stores the filter, replaces the list with
 * a new ItemRecyclerView and constrains it below topLayout. It then calls
 * calcRecyclerViewParameters, which reads both the stored filter and the new list.
 * fragmentOrientationChanged reruns that calculation so the column count follows rotation.
 */
package app.fragments.lists.search

import androidx.constraintlayout.widget.ConstraintSet

import app.evsator.ResultType
import app.evsator.SearchResult
import app.callbacks2.AppTypography
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.TestViewItem
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.BookViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.DialogViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.ExerciseViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PodcastViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.TranslateViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.VideopuzzleViewItem
import app.layouts.PERecyclerViewItems.search.BlogSubViewItem
import app.layouts.PERecyclerViewItems.search.BlogViewItem
import app.layouts.PERecyclerViewItems.search.HandbookViewItem
import app.layouts.PERecyclerViewItems.search.MailingSubViewItem
import app.layouts.PERecyclerViewItems.search.MailingViewItem
import app.layouts.PERecyclerViewItems.search.SongSubViewItem
import app.layouts.PERecyclerViewItems.search.SongViewItem
import app.layouts.PERecyclerViewItems.telteRen.BookSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.DialogSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.ExerciseSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.PodcastSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.TranslateSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.VideopuzzleSubViewItem

import app.ui.util.AbstractDecoder

class SearchSecondaryListFragment(startData: SearchBaseFragment.StartData) : SearchBaseFragment(startData) {
    override val mode = Mode.SECONDARY

    private var peRecyclerView: ItemRecyclerView? = null
    /**
     * The ResultType from the last showSearchResult call; it is null until then, which on tablets
     * falls into the 3 or 4 column case.
     */
    private var currentFilter: ResultType? = null

    /**
     * Recomputes span and insets before the base class handles the change; with no list yet, the
     * safe calls do nothing.
     */
    override fun fragmentOrientationChanged() {
        calcRecyclerViewParameters()
        super.fragmentOrientationChanged()
    }

    override fun removeRecyclerView() {
        peRecyclerView?.let { layout.removeView(it) }
        peRecyclerView = null
    }

    override fun showSearchResult(result: List<SearchResult>, type: ResultType) {
        // Set first, because calcRecyclerViewParameters below reads it to pick the span count.
        currentFilter = type

        removeRecyclerView()
        peRecyclerView = ItemRecyclerView().also {
            it.clipChildren = false
            // Starting insets of 16 and 12, scaled; calcRecyclerViewParameters overrides them on
            // tablets and for TEST.
            it.setHInset(AppTypography.scaled(16))
            it.setVInset(AppTypography.scaled(12))
            it.additionalDownloadCallback = {}
            layout.addView(it)
        }

        // Place the list between the top layout and the bottom of the screen
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.connect(peRecyclerView!!.id, ConstraintSet.TOP, topLayout.id, ConstraintSet.BOTTOM)
        constraintSet.connect(peRecyclerView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.constrainHeight(peRecyclerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
        if (tablet) {
            // On tablets the list gets equal side margins
            val margin = AppTypography.outerMargin - AppTypography.innerMargin
            constraintSet.connect(peRecyclerView!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin)
            constraintSet.connect(peRecyclerView!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)
            constraintSet.constrainWidth(peRecyclerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        constraintSet.applyTo(layout)

        // Must run after the list is created, because it configures peRecyclerView.
        calcRecyclerViewParameters()

        AbstractDecoder.addScrollToggleListener(topLayout, peRecyclerView!!, layout) { active ->
            if (!active) input.clearFocus()
        }

        // Unlike the primary screen, every non-null item of each result becomes its own card, and
        // flatten merges all results into one list with no cap. Results that lack a kind,
        // decodable items or a cell class add nothing.
        val list = result.mapNotNull { r ->
            r.kind?.let { kind ->
                r.decodeItems()?.let { items ->
                    getPreviewCellClassName(kind)?.let { className ->
                        items.filterNotNull().map { PERecyclerViewDataItem(className, it, getPreviewCallback(it)) }
                    }
                }
            }
        }.flatten()
        peRecyclerView?.addItems(list)
    }

    /**
     * On tablets, WORD, EXPRESSION and HANDBOOKS use one column, and all other filters use 4 in
     * landscape and 3 in portrait, with insets of 16 and 20 scaled. On phones only TEST is
     * changed, to 2 columns with columnSpacing side insets. Other phone filters keep the span and
     * insets set at creation.
     */
    private fun calcRecyclerViewParameters() {
        if (tablet) {
            peRecyclerView?.spanCount = when (currentFilter) {
                ResultType.WORD, ResultType.EXPRESSION, ResultType.HANDBOOKS -> 1
                else -> if (AppTypography.isLandscape) 4 else 3
            }
            peRecyclerView?.setHInset(AppTypography.scaled(16))
            peRecyclerView?.setVInset(AppTypography.scaled(20))
        } else if (currentFilter == ResultType.TEST) {
            peRecyclerView?.spanCount = 2
            peRecyclerView?.setHInset(AppTypography.columnSpacing)
            peRecyclerView?.setVInset(AppTypography.scaled(24))
        }
    }

    /**
     * Tablets use the full-size view items and phones use the Sub variants. WORD, EXPRESSION,
     * HANDBOOKS and TEST use the same class on both, and unlisted kinds return null, so their
     * results are skipped.
     */
    private fun getPreviewCellClassName(type: ResultType): String? = when (type) {
        ResultType.VIDEOPUZZLE -> if (tablet) VideopuzzleViewItem::class.java.name else VideopuzzleSubViewItem::class.java.name
        ResultType.EXERCISE -> if (tablet) ExerciseViewItem::class.java.name else ExerciseSubViewItem::class.java.name
        ResultType.TRANSLATION -> if (tablet) TranslateViewItem::class.java.name else TranslateSubViewItem::class.java.name
        ResultType.WORD -> WordViewItem::class.java.name
        ResultType.EXPRESSION -> WordViewItem::class.java.name
        ResultType.DIALOG -> if (tablet) DialogViewItem::class.java.name else DialogSubViewItem::class.java.name
        ResultType.BOOK -> if (tablet) BookViewItem::class.java.name else BookSubViewItem::class.java.name
        ResultType.PODCAST -> if (tablet) PodcastViewItem::class.java.name else PodcastSubViewItem::class.java.name
        ResultType.MAILING -> if (tablet) MailingViewItem::class.java.name else MailingSubViewItem::class.java.name
        ResultType.BLOG -> if (tablet) BlogViewItem::class.java.name else BlogSubViewItem::class.java.name
        ResultType.HANDBOOKS -> HandbookViewItem::class.java.name
        ResultType.TEST -> TestViewItem::class.java.name
        ResultType.SONG -> if (tablet) SongViewItem::class.java.name else SongSubViewItem::class.java.name
        else -> null
    }
}
