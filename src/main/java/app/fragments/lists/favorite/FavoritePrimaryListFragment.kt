/*
 * Shows favorites of all types as one collection row per type. Passing null to
 * FavoriteBaseFragment puts the base class in all-types mode, so showFavoriteResult receives the
 * combined per-type results. Each call replaces the recycler view, constrains it below the filter
 * container and fills it with one collection item per supported type, holding up to six preview
 * cells plus that type's full count. Tapping a row opens the type's secondary list, while tapping
 * a cell opens the preview through the base class.
 */
package app.fragments.lists.favorite

import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.FavoriteResult
import app.evsator.FavoriteType
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.mainCatalog.BookViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.ExerciseViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PodcastViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PreviewCollectionViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.TranslateViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.VideopuzzleViewItem
import app.layouts.PERecyclerViewItems.search.SongViewItem
import app.actions.CollectionData
import app.callbacks2.dp
import app.ui.util.AbstractDecoder
import titles.titleOf

class FavoritePrimaryListFragment : FavoriteBaseFragment(null) {
    private var peRecyclerView: ItemRecyclerView? = null

    /**
     * The type parameter is shadowed by the type destructured from each result below, so every row
     * is labeled and routed by its own result's type.
     */
    override fun showFavoriteResult(result: List<FavoriteResult>, type: FavoriteType) {
        // Removing the previous list first keeps repeated loads from stacking recycler views in
        // the layout.
        removeRecyclerView()

        peRecyclerView = ItemRecyclerView().apply {
            clipChildren = false
            hInset = 0
            vInset = dp(if (tablet) 48 else 38)
            additionalDownloadCallback = {}
        }
        layout.addView(peRecyclerView)
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        // Top goes to the filter container's bottom and bottom to the parent, with height matching
        // those constraints.
        constraintSet.connect(peRecyclerView!!.id, ConstraintSet.TOP, filterBack.id, ConstraintSet.BOTTOM)
        constraintSet.connect(peRecyclerView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.constrainHeight(peRecyclerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.applyTo(layout)
        AbstractDecoder.addScrollToggleListener(filterBack, peRecyclerView!!, layout, null)
        // flatMap lets a type without a cell class contribute zero rows instead of a placeholder.
        peRecyclerView?.addItems(result.flatMap { (type, previews) ->
            val className = getPreviewCellClassName(type)
            if (className == null) emptyList()
            else {
                listOf(PERecyclerViewDataItem(
                    className = PreviewCollectionViewItem::class.java.name,
                    data = CollectionData(
                        title = type.titleOf,
                        items = previews.chunked(6).firstOrNull()?.map {
                            PERecyclerViewDataItem(
                                className = className,
                                data = it,
                                tapCallback = getPreviewCallback(it),
                            )
                        }.orEmpty().toMutableList(),
                        count = previews.size,
                    ),
                    tapCallback = { openTelteRen(type) },
                ))
            }
        })
    }

    override fun removeRecyclerView() {
        peRecyclerView?.let { layout.removeView(it) }
        peRecyclerView = null
    }

    /**
     * ANY and any other unlisted type map to null, which drops their results from the list.
     */
    private fun getPreviewCellClassName(type: FavoriteType): String? = when (type) {
        FavoriteType.TRANSLATE -> TranslateViewItem::class.java.name
        FavoriteType.PODCAST -> PodcastViewItem::class.java.name
        FavoriteType.SONG -> SongViewItem::class.java.name
        FavoriteType.VIDEOPUZZLE -> VideopuzzleViewItem::class.java.name
        FavoriteType.EXERCISE -> ExerciseViewItem::class.java.name
        FavoriteType.BOOK -> BookViewItem::class.java.name
        else -> null
    }
}
