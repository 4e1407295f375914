/*
 * Shows PERecyclerViewDataItem pages in a ViewPager2 pinned to the top of this layout, with one
 * round dot per page chained along the bottom edge. setItems replaces the adapter's list in place
 * and rebuilds the dots. The page-change callback registered in init recolors the dots so only the
 * one at the selected position uses selectedDotColor. On detach, bound page views that are
 * BaseRecyclerViewItem are told the recycler left the window.
 */
package app.layouts

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.billing.AppConstants
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor
import app.ui.util.AbstractDecoder.Companion.applyConstraints

/**
 * Горизонтальный пейджер элементов [PERecyclerViewAdapter] с индикатором страниц (точки в ряд).
 */
class ItemPagerView() : LineContainerLayout() {

    val pager = ViewPager2(context)
    @JvmField
    val dotViews = ArrayList<LineContainerLayout>()

    val dotSize = AppTypography.scaled(9)
    @JvmField
    val dotRadius = dotSize / 2f

    @JvmField
    val selectedDotColor = Color.parseColor("#7099F6")
    @JvmField
    val unselectedDotColor = Color.parseColor("#DEDEDE")

    val dotMargin = if(AppConstants.IS_TABLET) AppTypography.getColumnSpacing() else AppTypography.scaled(24)

    init {
        clipChildren = false

        pager.apply {
            clipChildren = false
            id = View.generateViewId()
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            adapter = PERecyclerViewAdapter(ArrayList(), null, true)
            // При смене страницы перекрашиваем точки индикатора.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // A position with no matching dot leaves every dot unselected.
                    dotViews.forEachIndexed { i, view ->
                        val color = if (i == position) selectedDotColor else unselectedDotColor
                        setCornerRadiusAndColor(view, dotRadius, color)
                    }
                }
            })
        }
        addView(pager)

        // ViewPager2 keeps its RecyclerView as child 0. Clipping is turned off on this view, the
        // pager and the recycler so children can draw outside their bounds.
        val recycler = pager.getChildAt(0) as RecyclerView
        recycler.clipChildren = false
        recycler.addItemDecoration(EdgeSpacingDecoration(1))

        applyConstraints(this) { set ->
            set.connect(pager.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            set.connect(pager.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
            set.connect(pager.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val recycler = pager.getChildAt(0) as RecyclerView
        val adapter = pager.adapter as PERecyclerViewAdapter

        // findViewHolderForAdapterPosition returns null for pages that are not currently bound, so
        // only laid-out pages are notified.
        for(i in 0 until adapter.items.size){
            val holder = (recycler.findViewHolderForAdapterPosition(i) as? ItemViewHolder)?.contentView
            val videoItem = holder as? BaseRecyclerViewItem ?: continue
            videoItem.recyclerViewDetachedFromWindow()
        }
    }

    /**
     * Fills the pager. Each call discards the previous dots before adding new ones, so dots never
     * accumulate across calls.
     */
    fun setItems(items: List<PERecyclerViewDataItem>) {
        val adapter = pager.adapter as PERecyclerViewAdapter
        adapter.items.run {
            clear()
            addAll(items)
        }
        adapter.notifyDataSetChanged()

        val count = adapter.items.size

        // Убираем старые точки
        dotViews.forEach { removeView(it) }
        dotViews.clear()

        val dotSpacing = AppTypography.scaled(8)
        repeat(count) {
            val dot = LineContainerLayout(dotSize, dotSize)
            // The first dot starts selected to match the pager's initial page 0 before any
            // callback fires.
            val color = if (it == 0) selectedDotColor else unselectedDotColor
            setCornerRadiusAndColor(dot, dotRadius, color)
            addView(dot)
            dotViews.add(dot)
        }

        val dotIdList = ArrayList<Int>()
        for (dot in dotViews) {
            dotIdList.addAll(listOf(dot.id))
        }
        val dotIds = dotIdList.toIntArray()
        // With no items there are no dots and no chain is built.
        if (dotIds.isEmpty()) return

        // Точки выстраиваются в горизонтальную цепочку с отступом dotSpacing между ними.
        applyConstraints(this) { set ->
            set.createHorizontalChain(
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                dotIds, null, ConstraintSet.CHAIN_PACKED
            )
            // Every dot is pinned to the bottom. The start margin goes on all but the first dot,
            // so n dots get n-1 gaps of dotSpacing; for example, 3 dots get 2 gaps.
            dotIds.forEachIndexed { index, id ->
                set.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
                if (index > 0) set.setMargin(id, ConstraintSet.START, dotSpacing)
            }
        }
    }
}
