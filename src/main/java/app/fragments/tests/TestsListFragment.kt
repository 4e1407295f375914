/*
 * Lists level tests in a grid that can be narrowed by category, with an options button that opens
 * search. startDownload loads previews through TestPreviewInfo, and a successful load appends them
 * to downloadedPreviews. It then sets the grid geometry, creates the inner title and filter bar
 * once and constrains them above the list, and finally calls showPreviews. A filter change only
 * updates currentFilter and calls showPreviews again, which rebuilds the rows from the stored
 * previews without a new request. Orientation changes recompute the column count and insets.
 */
package app.fragments.tests

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import app.evsator.ContinuationDispatcher
import app.evsator.PreviewCategory
import app.evsator.TestPreview
import app.evsator.TestPreviewInfo
import app.fragments.BaseFragment
import app.fragments.lists.BaseListFragment
import app.fragments.lists.search.SearchPrimaryListFragment
import app.fragments.tests.vocabulary.VocabularyTestFragment
import app.layouts.FilterBar
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.TestViewItem
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import app.billing.AppConstants
import app.billing.LimitType
import player.PlayerHolder
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing as hColumnSpacing
import app.callbacks2.scaled as hScaled
import app.callbacks2.isLandscape
import localization.localizedString
import utils.showFragment

class TestsListFragment : BaseListFragment() {

    /**
     * Both views are created on the first successful download and then reused. The null checks
     * keep a later success from adding them to the layout a second time.
     */
    private var filterLayout: FilterBar? = null
    private var titleInnerLbl: StyledTextView? = null
    /**
     * Starts at ALL. Only applyFilter changes it, and it is read by getFilterPreviews.
     */
    private var currentFilter = FilterType.ALL
    /**
     * Holds every preview from each successful load. It is only ever appended to, so filtering
     * always works on the whole downloaded set.
     */
    private val downloadedPreviews = ArrayList<TestPreview>()

    override var tabBarVisible: Boolean = false
    override val title: String = localizedString("tests_title")

    override val optionsButtonEnabled: Boolean = true
    override val optionsIconResId: Int = R.drawable.ic_search_black

    override fun initUI() {
        super.initUI()
        PlayerHolder.setLimitType(LimitType.TESTS)

        peRecyclerView.additionalDownloadCallback = {}
    }

    override fun startDownload() {
        super.startDownload()
        showLoader()

        val apiManager = TestPreviewInfo.INSTANCE
        val callback = weakCallback({ previews: List<TestPreview> -> handleDownloadSuccess(this, previews) })
        val errorCallback = weakCallback({ -> handleDownloadFailure(this) })

        // The typed success callback is wrapped in a ContinuationDispatcher and cast to the
        // untyped (Any?) -> Unit that load accepts. Failure goes straight to errorCallback.
        apiManager.load(
            this,
            "/testing/level-test",
            false,
            apiManager.limit,
            ContinuationDispatcher(1, apiManager, callback) as (Any?) -> Unit,
            errorCallback,
            null)
    }

    /**
     * The search icon from optionsIconResId triggers this, pushing the primary search list onto
     * the activity's fragment stack.
     */
    override fun onOptionsPressed() {
        // Open search content
        val currentActivity = requireActivity()
        val fragment = SearchPrimaryListFragment()

        showFragment(
            currentActivity.supportFragmentManager,
            fragment,
            true)
    }

    /**
     * On a tablet the grid has 4 columns in landscape and 3 in portrait. On a phone it always has
     * 2 columns, whatever the orientation.
     */
    private fun calcRecyclerViewParameters() {
        when {
            AppConstants.IS_TABLET -> {
                // Different recycler view parameters for tablet and phone
                peRecyclerView.spanCount = if (isLandscape) 4 else 3
                peRecyclerView.hInset = hScaled(24)
                peRecyclerView.vInset = hScaled(36)
            }
            else -> {
                peRecyclerView.spanCount = 2
                peRecyclerView.hInset = hColumnSpacing
                peRecyclerView.vInset = hScaled(24)
            }
        }
    }

    /**
     * The geometry is recomputed before calling super, so the new span count and insets are in
     * place when the base class handles the change.
     */
    override fun fragmentOrientationChanged() {
        calcRecyclerViewParameters()

        super.fragmentOrientationChanged()
    }

    private fun downloadCompleted(testPreviews: List<TestPreview>) {
        val oldLayout = layout

        downloadedPreviews.addAll(testPreviews)
        // Computed here as well, so the first fill of the list already uses the right column
        // count.
        calcRecyclerViewParameters()

        // Inner title
        if (titleInnerLbl == null) {
            titleInnerLbl = StyledTextView(title, FontWeight.MEDIUM).apply {
                textSize = if (tablet) 24.0F else 20.0F
                setTextColor(Color.parseColor("#111111"))

                oldLayout.addView(this)
            }
        }

        // Filter
        if (filterLayout == null) {
            // The pairs map each localized label to its FilterType in display order, from ALL
            // through SCHOOL.
            filterLayout = FilterBar(
                variant = hScaled(if (tablet) 24 else 16),
                currentFilters = listOf(
                    Pair(localizedString("tests_filter_all"), FilterType.ALL),
                    Pair(localizedString("tests_filter_grammar"), FilterType.GRAMMAR),
                    Pair(localizedString("tests_filter_times"), FilterType.TIMES),
                    Pair(localizedString("tests_filter_irrational"), FilterType.IRRATIONAL),
                    Pair(localizedString("tests_filter_school"), FilterType.SCHOOL)
                ),
                selectStateEnabled = true)
                .apply {
                    setOnChangeFilterListener { filters -> applyFilter(this@TestsListFragment, filters) }
                    oldLayout.addView(this)
                }

            // Constraints are applied only when the filter bar is first created. Later downloads
            // keep the existing arrangement.
            oldLayout?.let { constraintLayout ->
                val constraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout)
                constraintSet.apply {
                    // With a title present, the title gets side margins (24 scaled on tablets, 16
                    // on phones) and a top margin of 24 scaled, and the filter bar sits below it.
                    // Without a title, the filter bar is pinned to the parent's top.
                    titleInnerLbl?.let { titleView ->
                        connect(titleView.id, START, PARENT_ID, START, if (tablet) hScaled(24) else hScaled(16))
                        connect(titleView.id, END, PARENT_ID, END, if (tablet) hScaled(24) else hScaled(16))
                        connect(titleView.id, TOP, PARENT_ID, TOP, hScaled(24))
                        constrainWidth(titleView.id, MATCH_CONSTRAINT)
                        constrainHeight(titleView.id, WRAP_CONTENT)

                        // The gap between the title and the filter bar is 16 scaled on tablets and
                        // 6 on phones.
                        connect(filterLayout!!.id, TOP, titleView.id, BOTTOM, if (tablet) hScaled(16) else hScaled(6))
                    } ?: connect(filterLayout!!.id, TOP, PARENT_ID, TOP)
                    connect(filterLayout!!.id, START, PARENT_ID, START)
                    connect(filterLayout!!.id, END, PARENT_ID, END)
                    constrainWidth(filterLayout!!.id, MATCH_CONSTRAINT)

                    connect(peRecyclerView.id, START, PARENT_ID, START)
                    connect(peRecyclerView.id, END, PARENT_ID, END)
                    connect(peRecyclerView.id, TOP, filterLayout!!.id, BOTTOM)
                    connect(peRecyclerView.id, BOTTOM, PARENT_ID, BOTTOM)
                    constrainWidth(peRecyclerView.id, MATCH_CONSTRAINT)
                    // The list stretches from the filter bar's bottom to the parent's bottom.
                    constrainHeight(peRecyclerView.id, MATCH_CONSTRAINT)
                }
                constraintSet.applyTo(constraintLayout)
            }
        }

        showPreviews()
    }

    private fun downloadError() {
        showNoConnection { retryDownload(this) }
    }

    /**
     * ALL returns the stored list itself. Every other filter returns a new list holding only the
     * previews whose category matches.
     */
    private fun getFilterPreviews() : List<TestPreview> {
        return when (currentFilter) {
            FilterType.ALL -> downloadedPreviews
            FilterType.GRAMMAR ->
                downloadedPreviews.filter { it.getCategory() == PreviewCategory.GRAMMAR }
            FilterType.TIMES ->
                downloadedPreviews.filter { it.getCategory() == PreviewCategory.TIMES }
            FilterType.IRRATIONAL ->
                downloadedPreviews.filter { it.getCategory() == PreviewCategory.IRRATIONAL }
            FilterType.SCHOOL ->
                downloadedPreviews.filter { it.getCategory() == PreviewCategory.SCHOOL }
        }
    }

    private fun showPreviews() {
        // The list is cleared first, so switching filters replaces the rows instead of appending
        // to them.
        peRecyclerView.clearItems()

        // Each row carries its preview, and tapping it opens that preview through openPreview.
        val dataItems = getFilterPreviews().map { preview ->
            PERecyclerViewDataItem(
                className = TestViewItem::class.java.name,
                data = preview,
                tapCallback = { openPreview(preview, this) })
        }

        peRecyclerView.addItems(dataItems)
    }

    enum class FilterType {
        ALL, GRAMMAR, TIMES, IRRATIONAL, SCHOOL
    }

    companion object {
        private fun handleDownloadSuccess(receiver: TestsListFragment, testPreviews: List<TestPreview>) {
            receiver.removeLoader()
            receiver.downloadCompleted(testPreviews)
        }

        private fun handleDownloadFailure(receiver: TestsListFragment) {
            receiver.removeLoader()
            receiver.downloadError()
        }

        private fun retryDownload(receiver: TestsListFragment) {
            receiver.startDownload()
        }

        /**
         * The slug "vocabulary" opens the dedicated vocabulary fragment. Any other slug opens
         * TestWorkFragment for that slug.
         */
        private fun openPreview(currentPreview: TestPreview, receiver: TestsListFragment) {
            val currentActivity = receiver.requireActivity()
            val fragment: BaseFragment =
                if (currentPreview.slug == "vocabulary")
                    VocabularyTestFragment()
                else
                    TestWorkFragment(currentPreview.slug)

            showFragment(
                currentActivity.supportFragmentManager,
                fragment,
                true)
        }

        /**
         * Only the first selected filter is used. An empty list makes first() throw
         * NoSuchElementException.
         */
        private fun applyFilter(receiver: TestsListFragment, filter: List<*>) {
            receiver.currentFilter = filter.first() as FilterType
            receiver.showPreviews()
        }
    }
}
