/*
 * A RecyclerView with a grid layout manager whose rows come from a PERecyclerViewAdapter. The view
 * creates that adapter with an empty list and then edits the list directly. The insert, prepend,
 * add, remove, set and clear methods change the adapter's items in place and then issue the
 * matching notify call, which keeps the list and the notifications in step. Spacing comes from a
 * SpacingItemDecoration that reads spanCount, hInset, vInset and the header insets from this view.
 * Detach and orientation changes are passed on to each bound BaseRecyclerViewItem.
 */
package app.layouts

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.billing.AppActions
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.ui.util.AbstractDecoder
import comparisons.PositionComparator
import app.callbacks2.AppTypography

class ItemRecyclerView(val orientation: Int = RecyclerView.VERTICAL) : RecyclerView(AppActions.activity!!) {
    private var itemDecoration: SpacingItemDecoration? = null

    /**
     * Invoked from onScrollChanged on every scroll step within two view heights of the end, so it
     * can fire many times in a row.
     */
    var additionalDownloadCallback: () -> Unit = { }

    /**
     * Setting this also updates whichever grid or staggered-grid manager is installed. The JvmName
     * keeps the property setter from clashing with the setSpanCount method below.
     */
    @set:JvmName("assignSpanCount")
    var spanCount = 1
        set(value) {
            field = value

            (this.layoutManager as? GridLayoutManager)?.setSpanCount(field)
            (this.layoutManager as? StaggeredGridLayoutManager)?.setSpanCount(field)
        }

    /**
     * Horizontal and vertical gaps that SpacingItemDecoration reads at each layout pass.
     */
    @set:JvmName("assignHInset")
    var hInset = AppTypography.getColumnSpacing()

    @set:JvmName("assignVInset")
    var vInset = AppTypography.getColumnSpacing()

    // Setters in the call form the rest of the app uses
    fun setSpanCount(value: Int) { spanCount = value }
    fun setHInset(value: Int) { hInset = value }
    fun setVInset(value: Int) { vInset = value }

    /**
     * Insets for rows flagged as headers; SpacingItemDecoration uses these instead of the grid
     * insets.
     */
    var headerTopInset = 0

    var headerBottomInset = AppTypography.scaled(24)

    var headerLeftInset = 0

    var headerRightInset = 0

    init {
        // spanCount is still 1 here, so the grid starts with one column until spanCount is
        // assigned.
        layoutManager = GridLayoutManager(context, spanCount, orientation, false)

        this.id = View.generateViewId()
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )

        this.setBackgroundColor(
            Color.WHITE
        )

        val items = ArrayList<PERecyclerViewDataItem>()
        this.adapter = PERecyclerViewAdapter(items, this, false)

        itemDecoration = SpacingItemDecoration(this)
        addItemDecoration(
            itemDecoration!!
        )

        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    val itemsCount: Int
        get() = (this.adapter as PERecyclerViewAdapter).items.size

    val allItemsFullVisible: Boolean
        get() {
            // True when all content fits within the view's height, leaving nothing to scroll
            // vertically.
            return height >= computeVerticalScrollRange()
        }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Over-scroll is switched off while nothing can scroll, and this is checked again on every
        // touch.
        overScrollMode = if (allItemsFullVisible) {
            OVER_SCROLL_NEVER
        } else {
            OVER_SCROLL_ALWAYS
        }

        return super.onTouchEvent(e)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Only positions with a bound view holder return non-null, so off-screen rows are not
        // notified.
        for (i in 0 until itemsCount) {
            val holder = findViewHolderForAdapterPosition(i) as? ItemViewHolder
            val item = holder?.rowView as? BaseRecyclerViewItem

            item?.recyclerViewDetachedFromWindow()
        }
    }

    val items: List<PERecyclerViewDataItem>
        get() {
            return (this.adapter as PERecyclerViewAdapter).items
        }

    fun insertItemsAt(
        position: Int,
        items: List<PERecyclerViewDataItem>
    ) {
        if (items.isEmpty()) {
            return
        }

        // Items go after position, not at it: inserting at 2 puts the first new item at index 3.
        val afterPosition = position + 1
        val adapter = this.adapter as PERecyclerViewAdapter
        adapter.items.addAll(afterPosition, items)
        adapter.notifyItemRangeInserted(
            afterPosition, items.size
        )
    }

    fun prependItems(items: List<PERecyclerViewDataItem>) {
        if (items.isEmpty()) {
            return
        }

        val adapter = this.adapter as PERecyclerViewAdapter
        adapter.items.addAll(0, items)
        adapter.notifyItemRangeInserted(0, items.size)
    }


    /**
     * Updates spacing offsets while orientation changes.
     */
    fun refreshOrientation() {
        // The old decoration is removed first so its offsets are not added on top of the new
        // one's.
        itemDecoration?.let { this.removeItemDecoration(it) }
        val view = SpacingItemDecoration(this)
        itemDecoration = view
        addItemDecoration(view)
        for (i in 0 until itemsCount) {
            val holder = findViewHolderForAdapterPosition(i) as? ItemViewHolder
            val item = holder?.rowView as? BaseRecyclerViewItem

            item?.orientationChanged()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val scrollOffset: Int = computeVerticalScrollOffset()
        val scrollRange: Int = computeVerticalScrollRange()
        // Example: with range 5000 and height 1000, the callback fires once the offset passes
        // 3000. The offset > 0 check keeps an unscrolled list from firing when its range is under
        // two heights.
        if (scrollOffset > 0 && scrollOffset > (scrollRange - height * 2)) {
            additionalDownloadCallback.invoke()
        }
    }

    fun clearItems() {
        val adapter = this.adapter as PERecyclerViewAdapter
        adapter.items.clear()
        adapter.notifyDataSetChanged()
    }

    /** Replaces every row with [items]. */
    fun setItems(items: List<PERecyclerViewDataItem>) {
        val adapter = this.adapter as PERecyclerViewAdapter
        adapter.items.clear()
        adapter.items.addAll(items)
        adapter.notifyDataSetChanged()
    }

    fun addItems(items: List<PERecyclerViewDataItem>) {
        if (items.isEmpty()) {
            return
        }

        val adapter = this.adapter as PERecyclerViewAdapter
        val itemsList = adapter.items

        val prevCount = itemsList.size

        itemsList.addAll(items)

        // When the list was empty before, a full refresh is used in place of a range insert.
        if (prevCount > 0) {
            //INSERT FROM PREV COUNT
            adapter.notifyItemRangeInserted(prevCount, items.size)
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    fun removeItems(items: List<PERecyclerViewDataItem>) {
        if (items.isEmpty()) {
            return
        }

        val adapter = this.adapter as PERecyclerViewAdapter
        val mainItems = adapter.items

        val positions = ArrayList<Int>()

        // Positions are looked up before anything is removed; items not in the list give -1 and
        // are filtered out below.
        for (item in items) {
            positions.addAll(
                listOf(
                    mainItems.indexOf(
                        item
                    )
                )
            )
        }

        val filtered = positions.filter {
                it != -1
            }.sortedWith(
            PositionComparator
        )

        // removeAll drops every element equal to any given item, duplicates included.
        mainItems.removeAll(items)

        for (pos in filtered) {
            adapter.notifyItemRemoved(pos)
        }
    }

    companion object {
        /**
         * Default value
         */
        const val DEFAULT_VALUE = 0
    }

}
