/*
 * Shows a favorites list of a single content type as one recycler view placed under the filter
 * bar. showFavoriteResult replaces any earlier recycler, constrains the new one and sizes it for
 * the device. It then turns every preview into a row whose cell class depends on the result type
 * and on whether the device is a tablet. The peRecyclerView field is shared by these steps. It is
 * null until the first matching result arrives and again after removeRecyclerView.
 */
package app.fragments.lists.favorite

import androidx.constraintlayout.widget.ConstraintSet

import app.evsator.FavoriteResult
import app.evsator.FavoriteType
import app.callbacks2.AppTypography
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.mainCatalog.BookViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.ExerciseViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PodcastViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.TranslateViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.VideopuzzleViewItem
import app.layouts.PERecyclerViewItems.search.SongSubViewItem
import app.layouts.PERecyclerViewItems.search.SongViewItem
import app.layouts.PERecyclerViewItems.telteRen.BookSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.ExerciseSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.PodcastSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.TranslateSubViewItem
import app.layouts.PERecyclerViewItems.telteRen.VideopuzzleSubViewItem
import app.ui.util.AbstractDecoder

class FavoriteSecondaryListFragment(type: FavoriteType) :
    FavoriteBaseFragment(type) {
    /**
     * Holds the recycler currently attached to layout. It is null before the first matching
     * result, so every later use goes through a safe call or follows an assignment.
     */
    private var peRecyclerView: ItemRecyclerView? = null

    /**
     * Recomputes the grid before the base class reacts to the rotation. If no recycler exists yet,
     * the safe calls make this step a no-op.
     */
    override fun fragmentOrientationChanged() {
        calcRecyclerViewParameters()
        super.fragmentOrientationChanged()
    }

    /**
     * Runs on tablets only. It sets 4 columns in landscape and 3 in portrait. On tablets the
     * vertical inset of 20 replaces the 12 that showFavoriteResult sets just before calling this.
     */
    private fun calcRecyclerViewParameters() {
        if (tablet) {
            peRecyclerView?.spanCount = if (AppTypography.isLandscape()) 4 else 3
            peRecyclerView?.hInset = AppTypography.scaled(16)
            peRecyclerView?.vInset = AppTypography.scaled(20)
        }
    }

    /**
     * Detaches the recycler and drops the reference, so each call to showFavoriteResult leaves
     * exactly one list view in the layout.
     */
    override fun removeRecyclerView() {
        if (peRecyclerView != null) {
            layout.removeView(peRecyclerView)
        }
        peRecyclerView = null
    }

    /**
     * Tablets get the catalog-style cell and phones get the compact sub cell. Types outside the
     * six listed return null, and their previews are skipped.
     */
    private fun getPreviewCellClassName(type: FavoriteType): String? = when (type) {
        FavoriteType.PODCAST -> if (tablet) {
            PodcastViewItem::class.java.getName()
        } else {
            PodcastSubViewItem::class.java.getName()
        }

        FavoriteType.BOOK -> if (tablet) {
            BookViewItem::class.java.getName()
        } else {
            BookSubViewItem::class.java.getName()
        }

        FavoriteType.VIDEOPUZZLE -> if (tablet) {
            VideopuzzleViewItem::class.java.getName()
        } else {
            VideopuzzleSubViewItem::class.java.getName()
        }

        FavoriteType.EXERCISE -> if (tablet) {
            ExerciseViewItem::class.java.getName()
        } else {
            ExerciseSubViewItem::class.java.getName()
        }

        FavoriteType.TRANSLATE -> if (tablet) {
            TranslateViewItem::class.java.getName()
        } else {
            TranslateSubViewItem::class.java.getName()
        }

        FavoriteType.SONG -> if (tablet) {
            SongViewItem::class.java.getName()
        } else {
            SongSubViewItem::class.java.getName()
        }

        else -> null
    }

    override fun showFavoriteResult(result: List<FavoriteResult>, type: FavoriteType) {
        val firstResult = result.firstOrNull()
        // The list is rebuilt only when the first result has the requested type. An empty result
        // gives a null firstResult, so nothing is rebuilt and showNoContent is not reached.
        if (firstResult?.type === type) {
            // remove everything and add a single recycler view
            removeRecyclerView()
            peRecyclerView = ItemRecyclerView().apply {
                clipChildren = false
            }
            peRecyclerView?.hInset = AppTypography.scaled(16)
            peRecyclerView?.vInset = AppTypography.scaled(12)
            peRecyclerView?.additionalDownloadCallback = { }
            layout.addView(peRecyclerView)
            val layout = layout
            // The constraint set is cloned only after addView, so the new recycler is part of the
            // cloned layout and can be connected.
            layout?.let { constraitLayout ->
                val constraintSet = ConstraintSet()
                constraintSet.clone(constraitLayout)
                applyResultConstraints(this, constraintSet)
                constraintSet.applyTo(constraitLayout)
            }
            // Runs after the constraints so that tablet insets and span count override the
            // defaults set above.
            calcRecyclerViewParameters()

            AbstractDecoder.addScrollToggleListener(filterBack, peRecyclerView!!, layout, null)

            // fill the container
            var items = mutableListOf<PERecyclerViewDataItem>()
            for (favoriteResult in result) {
                val resultType = favoriteResult.type
                val previews = favoriteResult.previews
                // Each result picks its own cell class. For example, a PODCAST result with 3
                // previews followed by a result of an unmapped type with 2 previews yields 3 rows.
                val previewCellClassName = getPreviewCellClassName(resultType)
                if (previewCellClassName == null) {
                    continue
                }
                var list = ArrayList<PERecyclerViewDataItem>(previews.size)
                for (preview in previews) {
                    var callback = getPreviewCallback(preview)
                    list.add(PERecyclerViewDataItem(previewCellClassName, preview, callback))
                }
                items.addAll(list)
            }
            peRecyclerView?.addItems(items)

            // no content available
            if (items.isEmpty()) {
                showNoContent()
            }
        }
    }

    /**
     * Pins the recycler between the bottom of filterBack and the bottom of the parent, with its
     * height stretched by the constraints. Only tablets also get side constraints, with a margin
     * of spacingLarge minus spacingSmall and a stretched width. This needs peRecyclerView to be
     * non-null and already added to the layout.
     */
    private fun applyResultConstraints(
        fragment: FavoriteSecondaryListFragment, constraintSet: ConstraintSet
    ) {
        constraintSet.connect(
            fragment.peRecyclerView!!.id, ConstraintSet.TOP, filterBack.id, ConstraintSet.BOTTOM
        )
        constraintSet.connect(
            fragment.peRecyclerView!!.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )

        constraintSet.constrainHeight(fragment.peRecyclerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
        if (fragment.tablet) {
            val recyclerViewMargins =
                AppTypography.getSpacingLarge() - AppTypography.getSpacingSmall()
            constraintSet.connect(
                fragment.peRecyclerView!!.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                recyclerViewMargins
            )
            constraintSet.connect(
                fragment.peRecyclerView!!.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                recyclerViewMargins
            )
            constraintSet.constrainWidth(fragment.peRecyclerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
        }
    }
}
