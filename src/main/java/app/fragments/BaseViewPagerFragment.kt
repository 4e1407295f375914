/*
 * Builds a screen with a tab strip, a divider and a ViewPager2, stacked top to bottom in the
 * fragment's layout, with one page for each entry that a subclass returns from items. initUI reads
 * items once and gives that same list to the page adapter and to the tab mediator, so titles and
 * pages line up by position. Each view gets a generated id so one ConstraintSet can chain them.
 * onDestroyView detaches the adapter before the base teardown runs.
 */
package app.fragments

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager2.widget.ViewPager2
import app.layouts.DividerView
import app.billing.AppConstants
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

open class BaseViewPagerFragment: BaseFragment() {

    lateinit var tabLayout: TabLayout
        private set
    lateinit var viewPager: ViewPager2
        private set
    /**
     * Subclasses override this getter. The default empty list gives a pager with no pages and no
     * tabs.
     */
    open val items: List<BaseViewPagerFragmentAdapter.Data> get() = listOf()

    override val tabBarVisible: Boolean get() {
        return false
    }

    override fun initUI() {
        tabLayout = TabLayout(requireActivity())

        val tabLayoutId = View.generateViewId()
        tabLayout.id = tabLayoutId
        // Scrollable and centred tabs when the flag is set, fixed and filling tabs otherwise
        tabLayout.tabMode = if (AppConstants.IS_TABLET) 0 else 1
        tabLayout.tabGravity = if (AppConstants.IS_TABLET) 1 else 0
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#100D3E"))
        val status1Color = Color.parseColor("#B2B2B2")
        val status2Color = Color.parseColor("#111111")
        tabLayout.setTabTextColors(status1Color, status2Color)
        tabLayout.setBackgroundColor(Color.WHITE)
        layout.addView(tabLayout)

        // The property is read once, so the adapter and the mediator's title lambda share one list
        // instance, even if the getter builds a new list on each call.
        val items = this.items

        val dividerView = DividerView()
        layout.addView(dividerView)

        viewPager = ViewPager2(requireContext())
        val viewId = View.generateViewId()
        viewPager.id = viewId
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        viewPager.adapter = BaseViewPagerFragmentAdapter(childFragmentManager, items, requireActivity().lifecycle)
        // Keeps every page alive once it has been created: with 4 items the limit is 3. With 0 or
        // 1 items, size - 1 would be below 1, which ViewPager2 rejects, so the default is used
        // instead.
        viewPager.offscreenPageLimit = if (items.size > 1) items.size - 1 else ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        layout.addView(viewPager)

        // Link the tabs with the pager pages
        // The mediator also keeps the tabs in step with later changes to the adapter's data.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.setText(items[position].title)
        }.attach()

        layout?.let {
            val constraintSet = ConstraintSet()
            constraintSet.clone(it)
            // The tab strip gets no top link, so ConstraintLayout places it at the top edge. The
            // divider hangs below it, and the pager fills the space from the divider to the
            // bottom.
            constraintSet.connect(tabLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(tabLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.constrainWidth(tabLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.constrainHeight(tabLayout.id, ConstraintSet.WRAP_CONTENT)

            constraintSet.connect(dividerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(dividerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(dividerView.id, ConstraintSet.TOP, tabLayout.id, ConstraintSet.BOTTOM)
            constraintSet.constrainWidth(tabLayout.id, ConstraintSet.MATCH_CONSTRAINT)

            constraintSet.connect(viewPager.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(viewPager.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(viewPager.id, ConstraintSet.TOP, dividerView.id, ConstraintSet.BOTTOM)
            constraintSet.connect(viewPager.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.constrainWidth(viewPager.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.constrainHeight(viewPager.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.applyTo(it)
        }
    }

    override fun onDestroyView() {
        // Detaching first releases the adapter from the pager. The adapter follows the activity
        // lifecycle, not this view's, so it would otherwise outlive the view.
        viewPager.adapter = null
        super.onDestroyView()
    }
}
