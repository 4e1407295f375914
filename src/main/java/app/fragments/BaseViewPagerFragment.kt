package app.fragments

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager2.widget.ViewPager2
import app.layouts.DividerView
import app.billing.AppConstants
import tabs.PagerAdapterObserver
import tabs.TabLayout
import tabs.TabLayoutMediator
import tabs.TabLayoutOnPageChangeCallback
import tabs.ViewPagerOnTabSelectedListener

/**
 * Shows a tab strip, a divider and a pager stacked top to bottom. Subclasses supply the pages
 * through getItems.
 */
open class BaseViewPagerFragment: BaseFragment() {

    lateinit var tabLayout: TabLayout
        private set
    lateinit var viewPager: ViewPager2
        private set
    /**
     * Empty by default. initUI reads it once, and the pager pages and the tab titles both come
     * from that one list, matched by index.
     */
    open fun getItems(): List<BaseViewPagerFragmentAdapter.Data> = listOf()

    override fun getTabBarVisible(): Boolean {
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
        val stateList = TabLayout.createTextColors(status1Color, status2Color)
        tabLayout.tabTextColors = stateList
        tabLayout.setBackgroundColor(Color.WHITE)
        layout.addView(tabLayout)

        val items = getItems()

        val dividerView = DividerView()
        layout.addView(dividerView)

        viewPager = ViewPager2(requireContext())
        val viewId = View.generateViewId()
        viewPager.id = viewId
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        viewPager.adapter = BaseViewPagerFragmentAdapter(childFragmentManager, items, requireActivity().lifecycle)
        // Keeps every page except the current one alive off screen. For example, 4 items give a
        // limit of 3, so changing tabs does not rebuild a page.
        viewPager.offscreenPageLimit = items.size - 1
        layout.addView(viewPager)

        // Link the tabs with the pager pages
        val tabLayoutMediator = TabLayoutMediator()
        tabLayoutMediator.tabLayout = tabLayout
        tabLayoutMediator.viewPager = viewPager
        tabLayoutMediator.tabConfigurationStrategy = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.setText(items[position].title)
        }
        // A mediator may be linked only once, so a second attach is rejected.
        if (tabLayoutMediator.attached) {
            throw IllegalStateException("TabLayoutMediator is already attached")
        }
        // The adapter must be set on the pager before the mediator is linked to it.
        val adapter = viewPager.adapter
            ?: throw IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter")
        tabLayoutMediator.adapter = adapter
        tabLayoutMediator.attached = true
        viewPager.registerOnPageChangeCallback(TabLayoutOnPageChangeCallback(tabLayout))
        val onTabSelectedListener = ViewPagerOnTabSelectedListener(viewPager)
        val selectedListeners = tabLayout.selectedListeners
        // The listener is added only when an equal one is not already registered, so one tab tap
        // does not move the pager twice.
        if (!selectedListeners.contains(onTabSelectedListener)) {
            selectedListeners.add(onTabSelectedListener)
        }
        // Keeps the tabs in step with later changes to the adapter's data.
        adapter.registerAdapterDataObserver(PagerAdapterObserver(0, tabLayoutMediator))
        // Tabs are built only after the adapter, the mediator and both listeners are in place. The
        // indicator then moves to the pager's current page.
        tabLayoutMediator.populateTabsFromPagerAdapter()
        tabLayout.setScrollPosition(viewPager.currentItem, 0f, true, true, true)

        // Tabs sit at the top at full width and the divider sits below them. The pager runs from
        // the divider to the parent's bottom and fills the space left.
        layout?.let {
            val constraintSet = ConstraintSet()
            constraintSet.clone(it)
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
        // The pager lets go of its adapter here, before the base class tears the view down.
        viewPager.adapter = null
        super.onDestroyView()
    }
}
