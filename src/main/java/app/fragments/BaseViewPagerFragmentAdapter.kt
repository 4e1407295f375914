/*
 * Serves ViewPager2 pages by position: each page comes from its Data entry's factory, called
 * whenever the pager needs that fragment, and the tab mediator shows the entry's title.
 */
package app.fragments

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

class BaseViewPagerFragmentAdapter(fragmentManager: FragmentManager, private val items: List<Data>, lifecycle: Lifecycle): FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        return items[position].createFragment()
    }

    data class Data(val title: String,
                    val createFragment: () -> Fragment)
}
