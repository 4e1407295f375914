package app.fragments.tests.vocabulary

import app.api.ApiClient
import app.evsator.FilterOptions
import app.evsator.ResponseHandler
import app.fragments.lists.BaseListFragment
import app.layouts.PERecyclerViewDataItem
import app.tests.lambdas.VocabularyTestFinalListInvoker
import utils.replaceFragment
import localization.Strings.getString as string

/**
 * The screen the vocabulary test leaves for once it is finished: a list whose head is the test's
 * result (VocabularyTestHeaderViewItem: the vocabulary size, honesty index and level of [test]),
 * fetched again from the server; tapping it opens the test anew. The tree holds no cell for the
 * per-word results, so the list shows the header only.
 */
class VocabularyTestFinalListFragment(private var test: FilterOptions) : BaseListFragment() {

    override var tabBarVisible = false

    override val closeButtonEnabled = true

    override val closeTitle = string("exit_task_title")

    override val closeMessage = string("exit_task_subtitle")

    override fun startDownload() {
        super.startDownload()
        showLoader()
        val callback = weakCallback { loadedTest: FilterOptions ->
            removeLoader()
            test = loadedTest
            peRecyclerView.clearItems()
            peRecyclerView.addItems(listOf(PERecyclerViewDataItem(VocabularyTestHeaderViewItem::class.java.name, test, VocabularyTestFinalListInvoker(this, 0) as () -> Unit, header = true)))
        }
        ApiClient().get(ResponseHandler(callback as (Any?) -> Unit, weakCallback(VocabularyTestFinalListInvoker(this, 2) as () -> Unit), 21), "/testing/vocabulary-test")
    }

    companion object {
        @JvmStatic
        fun openVocabularyTest(fragment: VocabularyTestFinalListFragment): Any {
            fragment.requireActivity().supportFragmentManager.replaceFragment(VocabularyTestFragment(), true, 1)
            return Unit
        }

        @JvmStatic
        fun restartDownload(fragment: VocabularyTestFinalListFragment): Any {
            fragment.startDownload()
            return Unit
        }

        @JvmStatic
        fun onDownloadFailed(fragment: VocabularyTestFinalListFragment): Any {
            fragment.removeLoader()
            fragment.showNoConnection(VocabularyTestFinalListInvoker(fragment, 1) as () -> Unit)
            return Unit
        }
    }
}
