package app.fragments.tests.vocabulary

import app.evsator.FilterOptions as VocabularyTest
import app.fragments.lists.BaseListFragment
import app.layouts.PERecyclerViewDataItem
import localization.Strings.getString as string

/**
 * The screen the vocabulary test leaves for once it is finished: a list whose head is the test's
 * result (VocabularyTestHeaderViewItem: the vocabulary size, honesty index and level of [test]).
 * The tree holds no cell for the per-word results, so the list shows the header only.
 */
class VocabularyTestFinalListFragment(private val test: VocabularyTest) : BaseListFragment() {

    override var tabBarVisible = false

    override val closeButtonEnabled = true

    override val closeTitle = string("exit_task_title")

    override val closeMessage = string("exit_task_subtitle")

    override fun startDownload() {
        super.startDownload()
        peRecyclerView.clearItems()
        peRecyclerView.addItems(listOf(PERecyclerViewDataItem(VocabularyTestHeaderViewItem::class.java.name, test, {}, header = true)))
    }
}
