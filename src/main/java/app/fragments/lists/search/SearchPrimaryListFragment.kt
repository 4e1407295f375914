/*
 * Builds the primary search screen, where each search result category becomes one preview
 * collection row holding a few item cards. showSearchResult throws away any earlier list and makes
 * a fresh ItemRecyclerView. It pins the new list below topLayout and clears the input focus when
 * scrolling makes the top inactive. It then turns each result into a collection through
 * getPreviewCellClassName. The attached list is the only state kept, and removeRecyclerView clears
 * it before each rebuild.
 */
package app.fragments.lists.search

import androidx.constraintlayout.widget.ConstraintSet

import app.actions.CollectionData
import app.evsator.ResultType
import app.evsator.SearchResult
import collections.asListOrNull
import collections.toImmutableList
import app.callbacks2.AppTypography
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.TestViewItem
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.BookViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.DialogViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.ExerciseViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PodcastViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PreviewCollectionViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.TranslateViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.VideopuzzleViewItem
import app.layouts.PERecyclerViewItems.search.BlogViewItem
import app.layouts.PERecyclerViewItems.search.HandbookViewItem
import app.layouts.PERecyclerViewItems.search.MailingViewItem
import app.layouts.PERecyclerViewItems.search.SongViewItem

import app.parcel.ContentTypeNamer

import app.ui.util.AbstractDecoder

class SearchPrimaryListFragment : SearchBaseFragment(null) {
    override val mode = Mode.PRIMARY

    /**
     * Holds the list currently attached to layout; it is null before the first result and after
     * removeRecyclerView.
     */
    private var peRecyclerView: ItemRecyclerView? = null

    /**
     * Detaches the current list, if any, so that a later showSearchResult never leaves two lists
     * in layout.
     */
    override fun removeRecyclerView() {
        peRecyclerView?.let { layout.removeView(it) }
        peRecyclerView = null
    }

    override fun showSearchResult(result: List<SearchResult>, type: ResultType) {
        removeRecyclerView()
        peRecyclerView = ItemRecyclerView().also {
            it.clipChildren = false
            it.setHInset(0)
            // The vertical inset is scaled from 48 on tablets and from 38 otherwise.
            it.setVInset(AppTypography.scaled(if (tablet) 48 else 38))
            it.additionalDownloadCallback = {}

            layout.addView(it)
        }

        // Place the list between the top layout and the bottom of the screen
        val constraintSet = ConstraintSet()
        // Cloning copies the current constraints of layout, so the new list's rules are added
        // without dropping those of the other children.
        constraintSet.clone(layout)
        constraintSet.connect(peRecyclerView!!.id, ConstraintSet.TOP, topLayout.id, ConstraintSet.BOTTOM)
        constraintSet.connect(peRecyclerView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.constrainHeight(peRecyclerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.applyTo(layout)

        AbstractDecoder.addScrollToggleListener(topLayout, peRecyclerView!!, layout) { active ->
            if (!active) input.clearFocus()
        }

        // A result is dropped when its kind is null, its items fail to decode, or its kind has no
        // cell class.
        val list = result.mapNotNull { r ->
            r.kind?.let { kind ->
                r.decodeItems()?.let { items ->
                    getPreviewCellClassName(kind)?.let { className ->
                        val sectionItems = items.take(6).asListOrNull()?.map {
                            PERecyclerViewDataItem(className, it, getPreviewCallback(it))
                        } ?: emptyList()
                        // totalCount keeps the full decoded size, so 10 decoded items show 6 cards
                        // with a total of 10.
                        val count = items.size
                        val monospaced = kind == ResultType.WORD || kind == ResultType.EXPRESSION || kind == ResultType.HANDBOOKS

                        val cData = CollectionData(
                            ContentTypeNamer.name(kind),
                            sectionItems.toImmutableList(),
                            toMore = false,
                            monospaced = monospaced,
                            totalCount = count,
                        )

                        // Tapping the row calls openTelteRen with the section's kind.
                        PERecyclerViewDataItem(
                            PreviewCollectionViewItem::class.java.name,
                            cData,
                        ) { openTelteRen(kind) }
                    }
                }
            }
        }
        peRecyclerView?.addItems(list)
    }

    /**
     * WORD and EXPRESSION share WordViewItem, and any unlisted kind returns null, so
     * showSearchResult skips that section.
     */
    private fun getPreviewCellClassName(type: ResultType): String? = when (type) {
        ResultType.VIDEOPUZZLE -> VideopuzzleViewItem::class.java.name
        ResultType.EXERCISE -> ExerciseViewItem::class.java.name
        ResultType.TRANSLATION -> TranslateViewItem::class.java.name
        ResultType.WORD -> WordViewItem::class.java.name
        ResultType.EXPRESSION -> WordViewItem::class.java.name
        ResultType.DIALOG -> DialogViewItem::class.java.name
        ResultType.BOOK -> BookViewItem::class.java.name
        ResultType.PODCAST -> PodcastViewItem::class.java.name
        ResultType.MAILING -> MailingViewItem::class.java.name
        ResultType.BLOG -> BlogViewItem::class.java.name
        ResultType.HANDBOOKS -> HandbookViewItem::class.java.name
        ResultType.TEST -> TestViewItem::class.java.name
        ResultType.SONG -> SongViewItem::class.java.name
        else -> null
    }
}
