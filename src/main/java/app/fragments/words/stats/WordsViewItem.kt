/*
 * Builds a collapsible category header row for a recycler list, showing a title on the left and an
 * arrow on the right. Tapping the header flips the shared Data.isOpened flag and turns the arrow.
 * When opening, it inserts one WordViewItem row per word through the parent recycler. When
 * closing, it removes the rows at the positions just below the header from the adapter's item
 * list. Data holds the title, the words and the open flag; equality ignores that flag.
 */
package app.fragments.words.stats

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewAdapter
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import app.billing.AppConstants.IS_TABLET
import app.evsator.DictionaryWord
import constraints.ConstraintHelper
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import constraints.constrainSize

@Keep
class WordsViewItem(data: Any, tapCallback: Any, lineContainer: LineContainerLayout?, recyclerView: ItemRecyclerView) : BaseRecyclerViewItem(data, tapCallback, lineContainer, recyclerView) {

    /**
     * Finds the header's position by matching the words list of each item's Data against this one,
     * so two categories with equal word lists resolve to the first of them; returns null when
     * there is no recycler, no items or no match.
     */
    private fun getIndex(data: Data): Int? {
        var index: Int? = null
        parentRecycleView?.items?.let { itemsRef ->
            index = itemsRef.indexOfFirst { (it.data as? Data)?.words == data.words }
        }
        // indexOfFirst reports a miss as -1, which is turned into null so callers can use ?.let.
        if (index == -1) {
            index = null
        }

        return index
    }

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lineContainer?.setBackgroundColor(Color.TRANSPARENT)
        lineContainer?.clipChildren = false
    }

    /**
     * Kept so initUI and getIndex can reach the hosting recycler's items and adapter.
     */
    private var parentRecycleView: ItemRecyclerView? = recyclerView

    override fun initUI() {
        super.initUI()

        setBackgroundColor(Color.TRANSPARENT)
        clipChildren = false

        val data = data as Data
        val category = data.title
        val words = data.words

        // The inner layout is stretched to the parent's width by the constraint set below, so the
        // title and arrow can sit at opposite edges.
        val contentLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(contentLayout)

        ConstraintSet().apply {
            clone(this@WordsViewItem)
            connect(ConstraintHelper.connectAndGetId(contentLayout, this, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START),
                    ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constrainWidth(contentLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        }.applyTo(this)

        val categoryText = StyledTextView(category, FontWeight.MEDIUM).apply {
            textSize = if (IS_TABLET) 24f else 20f
            setTextColor(Color.parseColor("#111111"))
        }
        contentLayout.addView(categoryText)

        val arrow = CachedImageView(R.drawable.ic_hide).apply {
            setColorFilter(Color.parseColor("#100D3E"))
        }
        contentLayout.addView(arrow)

        // One scaled size is used for both sides, so the arrow is always square.
        val guide = AppTypography.scaled(24)

        contentLayout.constrainSize(arrow, guide, guide)

        ConstraintSet().apply {
            clone(contentLayout)

            connect(categoryText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(8))
            centerVertically(categoryText.id, ConstraintSet.PARENT_ID)
            connect(arrow.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))
            centerVertically(arrow.id, ConstraintSet.PARENT_ID)

        }.applyTo(contentLayout)

        // A rotation of 180 marks the open state and 0 the closed state, so the arrow always
        // matches isOpened.
        fun updateArrow(arrow: CachedImageView, data: Data) {
            arrow.rotation = if (data.isOpened) 180f else 0f
        }

        // Run once at build time so a category that is already open shows the matching arrow when
        // its row is bound.
        updateArrow(arrow, data)
        contentLayout.setOnClickListener {
            data.isOpened = !data.isOpened

            updateArrow(arrow, data)

            // isOpened is flipped before this check, so this branch runs on the tap that opens the
            // category.
            if (data.isOpened) {
                getIndex(data)?.let { index ->
                    val newItems = words.map {
                        PERecyclerViewDataItem(WordViewItem::class.java.name, it, {})
                    }

                    // An empty word list skips the insert, so no empty batch reaches the recycler.
                    if (newItems.isNotEmpty()) {
                        parentRecycleView?.insertItemsAt(index, newItems)
                    }
                }
            } else {
                // Holds the offsets 0 to words.size - 1, one for each child row.
                val ids = words.indices.toCollection(arrayListOf())

                getIndex(data)?.let { index ->
                    if (words.isNotEmpty()) {
                        // Child rows sit just below the header. For a header at index 3 with 2
                        // words, the positions are 4 and 5.
                        val displacedPositions = ids.map { position -> position + index + 1 }

                        if (!displacedPositions.isNullOrEmpty()) {
                            parentRecycleView?.apply {
                                val newItems = adapter as PERecyclerViewAdapter
                                // Remove from the bottom up so earlier removals don't shift later positions
                                val sortedPositions = displacedPositions.sortedDescending()
                                // Positions 5 then 4 are removed in that order, so each removal
                                // leaves the lower positions in place.
                                sortedPositions.forEach {
                                    newItems.items.removeAt(it)
                                }
                                sortedPositions.forEach {
                                    newItems.notifyItemRemoved(it)
                                }
                            }
                        }
                        (parentRecycleView?.adapter as? PERecyclerViewAdapter)?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Equality and hashCode use only title and words. Toggling isOpened therefore never changes
     * how the item compares or hashes.
     */
    class Data(val title: String, val words: List<DictionaryWord>) {
        var isOpened = false

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (title != other.title) return false
            if (words != other.words) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + words.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(title=$title, words=$words)"
        }

    }

}
