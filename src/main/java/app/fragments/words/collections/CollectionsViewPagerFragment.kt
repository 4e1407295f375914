/*
 * Shows a two-tab pager of collection lists, with words in the first tab and phrases in the
 * second, each backed by a CollectionsListFragment. The startType passed in picks which tab is
 * open first.
 */
package app.fragments.words.collections

import app.fragments.BaseViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter
import localization.Strings
import app.evsator.CollectionType

class CollectionsViewPagerFragment(private val startType: CollectionType): BaseViewPagerFragment() {


    override val title: String = Strings.getString("all_collections")


    override val actionBarPanelElevation: Float
        get() = 0f

    override fun initUI() {
        super.initUI()

        // WORDS opens page 0 and any other type opens page 1. This index follows the order of the
        // entries in items.
        viewPager.currentItem = if (startType == CollectionType.WORDS) 0 else 1
    }

    override val items: List<BaseViewPagerFragmentAdapter.Data>
        get() = listOf(
            BaseViewPagerFragmentAdapter.Data(Strings.getString("words"), { CollectionsListFragment(CollectionType.WORDS, false) }),
            BaseViewPagerFragmentAdapter.Data(Strings.getString("phrases"), { CollectionsListFragment(CollectionType.PHRASES, false) }))
}
