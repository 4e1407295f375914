/*
 * Builds a catalog row with a title bar above a nested ItemRecyclerView that lists the items of a
 * CollectionData. initUI casts data, records whether there is more than one item, builds the title
 * bar through createTitleLayout, then creates the nested list and constrains it below the title.
 * Subclasses choose the span count and whether a count badge and an arrow may appear. The nested
 * list's horizontal scroll offset is saved into CollectionData when the row leaves its
 * RecyclerView and restored the next time initUI runs.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import app.actions.CollectionData
import app.actions.TouchInterceptor
import android.graphics.Color
import android.view.View
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import app.layouts.CachedImageView
import app.layouts.DispatchingClickListener
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.layouts.SpacingItemDecoration
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor

@Keep
abstract class CollectionViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * Created in initUI; until then the null-safe calls in orientationChanged and
     * itemRemovedFromRecyclerView do nothing.
     */
    var horizontalRecyclerView: ItemRecyclerView? = null
    /**
     * Set by createTitleLayout; stays null when the subclass hides the counter or the collection
     * has one item or none.
     */
    var counter: StyledTextView? = null
        private set
    /**
     * True only for more than one item; it gates the counter, the arrow and tap forwarding in
     * onTapClick.
     */
    private var canShowCounterAndArrow = false

    /**
     * With clipping off, children of this row may draw outside its bounds.
     */
    init {
        parent.clipChildren = false
        parent.setBackgroundColor(0x00000000)
    }

    /**
     * Used as the nested list's span count; in the non-horizontal layout a value above 1 also adds
     * a vertical inset.
     */
    abstract fun getRowCount(): Int

    abstract fun showCounter(): Boolean

    abstract fun showArrow(): Boolean

    override fun initUI() {
        val collectionData = data as CollectionData
        val isHorizontal = collectionData.isHorizontal
        val items = collectionData.items
        // Must be set before createTitleLayout, which reads it: with 1 item it is false, so no
        // counter or arrow is built and taps are ignored.
        canShowCounterAndArrow = items.size > 1

        this.clipChildren = false
        this.setBackgroundColor(Color.TRANSPARENT)
        // The cast fails at runtime if tapCallback is not a no-argument function.
        val function = tapCallback as () -> Unit
        this.setOnClickListener(DispatchingClickListener(17, this, function))
        val titleLayout = createTitleLayout(this, collectionData)

        horizontalRecyclerView = ItemRecyclerView(if (isHorizontal) 1 else 0)
        horizontalRecyclerView!!.setBackgroundColor(Color.TRANSPARENT)
        horizontalRecyclerView!!.setSpanCount(getRowCount())
        horizontalRecyclerView!!.clipChildren = false
        horizontalRecyclerView!!.isFocusable = false

        if (isHorizontal) {
            horizontalRecyclerView!!.setHInset(AppTypography.spacingLarge)
            horizontalRecyclerView!!.setVInset(AppTypography.columnSpacing)
            horizontalRecyclerView!!.addItems(items)
        } else {
            horizontalRecyclerView!!.setHInset(AppTypography.spacingSmall)
            // Vertical inset only for several rows: getRowCount() of 1 gives 0.
            horizontalRecyclerView!!.setVInset(if (getRowCount() > 1) AppTypography.spacingSmall else 0)
            horizontalRecyclerView!!.addItems(items)
            horizontalRecyclerView!!.addItemDecoration(SpacingItemDecoration(this, 1))
        }

        horizontalRecyclerView?.let { rv -> this.addView(rv) }

        setTouchListener()

        // Cloned after both children are added, so the set covers the title and the list: the
        // title spans the width between the data's margins and the list sits columnSpacing below
        // it.
        val constraintSetBuilder = ConstraintSet()
        constraintSetBuilder.clone(this)
        constraintSetBuilder.connect(titleLayout.id, ConstraintSet.START, 0, ConstraintSet.START, collectionData.startMargin)
        constraintSetBuilder.connect(titleLayout.id, ConstraintSet.END, 0, ConstraintSet.END, collectionData.endMargin)
        constraintSetBuilder.connect(titleLayout.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
        constraintSetBuilder.constrainWidth(titleLayout.id, 0)
        constraintSetBuilder.constrainHeight(titleLayout.id, ConstraintSet.WRAP_CONTENT)
        horizontalRecyclerView?.let { rv ->
            constraintSetBuilder.connect(rv.id, ConstraintSet.START, 0, ConstraintSet.START)
            constraintSetBuilder.connect(rv.id, ConstraintSet.END, 0, ConstraintSet.END)
            constraintSetBuilder.connect(rv.id, ConstraintSet.TOP, titleLayout.id, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
            constraintSetBuilder.constrainWidth(rv.id, 0)
        }
        constraintSetBuilder.applyTo(this)

        // Restores the saved offset by scrolling to item 0 and shifting left: scrollOffset 300
        // with scrollPadding 16 gives scrollToPositionWithOffset(0, -316). Nothing happens when
        // the layout manager is not a LinearLayoutManager.
        if (collectionData.scrollOffset != 0) {
            val layoutManager = horizontalRecyclerView?.layoutManager as? LinearLayoutManager
            layoutManager?.scrollToPositionWithOffset(0, -collectionData.scrollOffset - collectionData.scrollPadding)
        }
    }

    private fun setTouchListener() {
        horizontalRecyclerView?.addOnItemTouchListener(TouchInterceptor())
    }

    /**
     * Adds the title bar to parent before filling it, so initUI can reference its id in
     * constraints.
     */
    private fun createTitleLayout(parent: LineContainerLayout, collectionData: CollectionData): LineContainerLayout {
        var titleLayout = LineContainerLayout(0, -2, null, 5)
        parent.addView(titleLayout)

        val title = collectionData.title
        val items = collectionData.items

        val titleTextView = StyledTextView(title, FontWeight.MEDIUM)
        titleTextView.textSize = 20f
        titleTextView.maxLines = 2
        titleTextView.setTextColor(Color.parseColor("#111111"))
        titleLayout.addView(titleTextView)


        // Badge text is the item count, one less with excludeLast (5 items give "4"); a non-null
        // count replaces it after toInt().
        var countLabel = if (collectionData.excludeLast) {
            (items.size - 1).toString()
        } else {
            items.size.toString()
        }

        collectionData.count?.let {
            countLabel = it.toInt().toString()
        }

        // When the counter is null, the styling calls that follow are skipped by their safe calls.
        this.counter = if (showCounter() && canShowCounterAndArrow) {
            StyledTextView(countLabel)
        } else {
            null
        }
        this.counter?.textSize = 14f
        this.counter?.setPaddingRelative(AppTypography.scaled(10), AppTypography.scaled(3), AppTypography.scaled(10), AppTypography.scaled(3))
        // The badge background is lighter when the collection is selected.
        counter?.let { view -> setCornerRadiusAndColor(view, AppTypography.scaled(12), Color.parseColor(if (collectionData.isSelected) "#FFFFFF" else "#F3F7FC")) }
        counter?.setTextColor(Color.parseColor("#878787"))
        counter?.let { view -> titleLayout.addView(view) }

        val arrow = if (showArrow() && canShowCounterAndArrow) {
            CachedImageView(R.drawable.ic_arrow_catalog_right, true)
        } else {
            null
        }

        arrow?.setColorFilter(Color.parseColor("#100D3E"))
        arrow?.let { img -> titleLayout.addView(img) }

        // The arrow is pinned to the end and the counter to the title's end; the title wraps its
        // content but, with constrainedWidth and an 80-unit end margin, wraps onto its two lines
        // instead of running past that margin, and bias 0 keeps it left-aligned.
        val titleLayoutConstraint = ConstraintSet()
        titleLayoutConstraint.clone(titleLayout)
        arrow?.let {
            titleLayoutConstraint.connect(it.id, ConstraintSet.END, 0, ConstraintSet.END)
            titleLayoutConstraint.connect(it.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, AppTypography.scaled(2))
        }
        this.counter?.let {
            titleLayoutConstraint.connect(it.id, ConstraintSet.START, titleTextView.id, ConstraintSet.END, AppTypography.scaled(12))
            titleLayoutConstraint.connect(it.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, AppTypography.scaled(2))
        }
        titleLayoutConstraint.connect(titleTextView.id, ConstraintSet.START, 0, ConstraintSet.START)
        titleLayoutConstraint.connect(titleTextView.id, ConstraintSet.END, 0, ConstraintSet.END, AppTypography.scaled(80))
        titleLayoutConstraint.connect(titleTextView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
        titleLayoutConstraint.connect(titleTextView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
        titleLayoutConstraint.constrainWidth(titleTextView.id, ConstraintSet.WRAP_CONTENT)
        titleLayoutConstraint.constrainHeight(titleTextView.id, ConstraintSet.WRAP_CONTENT)
        titleLayoutConstraint.setHorizontalBias(titleTextView.id, 0f)
        titleLayoutConstraint.getConstraint(titleTextView.id).layout.constrainedWidth = true
        titleLayoutConstraint.applyTo(titleLayout)
        return titleLayout
    }

    /**
     * Forwards the orientation change to the nested list, which the base class does not know
     * about.
     */
    override fun orientationChanged() {
        super.orientationChanged()
        horizontalRecyclerView?.refreshOrientation()
    }

    /**
     * Saves the nested list's scroll position into the shared data so a rebuilt row reopens at the
     * same place.
     */
    override fun itemRemovedFromRecyclerView() {
        super.itemRemovedFromRecyclerView()
        horizontalRecyclerView?.computeHorizontalScrollOffset()?.let {
            (data as CollectionData).scrollOffset = it
        }
    }

    companion object {

        // Taps are only forwarded when the collection holds more than one item
        @JvmStatic
        fun onTapClick(viewItem: CollectionViewItem, tapCallback: () -> Unit, view: View) {
            if (viewItem.canShowCounterAndArrow) {
                tapCallback.invoke()
            }
        }

    }
}
