/*
 * Runs a search screen: a text field submits a term, the term goes to the "/search" endpoint, and
 * the returned content blocks are split into type tabs shown through list methods the subclass
 * supplies. Control runs startDownload, then the result callback, then downloadCompleted, then
 * showSearchResult. downloadError offers a retry that goes back into startDownload. The query,
 * searchResult and startData fields are shared state: a passed-in startData replaces the first
 * network call and picks the first selected tab, and it is cleared after that first use.
 * getPreviewCallback turns a result item into the action that opens it.
 */
package app.fragments.lists.search

import android.graphics.Color
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.util.AbstractDecoder.Companion.showAlertDialog
import app.evsator.Book2
import app.evsator.Card
import app.evsator.ContentBlock
import app.evsator.CourseInfo
import app.evsator.ExercisePreview
import app.evsator.MusicTrack
import app.evsator.PodcastPreview
import app.evsator.RemoteResource
import app.evsator.ResultType
import app.evsator.SettingsSource
import app.evsator.TestPreview
import app.evsator.TranslatePreview
import app.evsator.VideoPuzzleEntry
import app.evsator.VitaminConfig
import app.billing.AppActions
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import localization.localized
import utils.pushFragment
import app.fragments.BaseFragment
import app.fragments.books.BookDescriptionFragment
import app.fragments.dialogs.DialogStartFragment
import app.fragments.ex.ExerciseDescriptionFragment
import app.fragments.podcasts.PodcastDescriptionFragment
import app.fragments.tests.TestWorkFragment
import app.fragments.tr.TranslateDescriptionFragment
import app.fragments.vp.VideopuzzleDescriptionFragment
import app.layouts.CachedImageView
import app.layouts.FilterBar
import app.layouts.LineContainerLayout
import app.layouts.NoContentLayout
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.parcel.ContentTypeNamer
import com.puzzleenglish.main.R

/**
 * Subclasses choose the mode and render the lists; a non-null startData carries a finished search
 * (query, tab and results) so the screen shows it without loading.
 */
abstract class SearchBaseFragment(
    private var startData: StartData?
) : BaseFragment() {
    override val title: String = localized("search")
    override val tabBarVisible: Boolean = false

    enum class Mode { PRIMARY, SECONDARY }

    /**
     * Last submitted term, already trimmed; a new input is compared with it, so submitting the
     * same term again does not reload.
     */
    private var query: String = ""

    private lateinit var queryLbl: StyledTextView
    private lateinit var filterBack: LineContainerLayout
    lateinit var topLayout: LineContainerLayout
        private set
    lateinit var input: ValidatedEditText
        private set
    /**
     * Created by showNoContent and dropped by removeNoContent, so at most one placeholder is
     * attached at a time.
     */
    private var noContentLayout: NoContentLayout? = null
    /**
     * Full, unfiltered result of the latest search; the tabs and every filtered list are derived
     * from it.
     */
    private var searchResult: List<ContentBlock> = emptyList()

    /**
     * PRIMARY adds an "all" tab and opens a new fragment for each tab chosen; SECONDARY filters
     * this screen's own results in place.
     */
    abstract val mode: Mode

    override fun initUI() {
        // Added to the root layout first; the input, icon, label and filter container are its
        // children, placed by the ConstraintSet below.
        topLayout = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also(layout::addView)
        query = startData?.query ?: ""

        input = ValidatedEditText().apply {
            hint = localized("search")
            setText(query)
            // Puts the cursor after any prefilled query.
            setSelection(query.length)
            maxLines = 1
            setTextSize(16f)
            inputType = InputType.TYPE_CLASS_TEXT
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setTextColor(Color.parseColor("#111111"))
            setHintTextColor(Color.parseColor("#878787"))
            // The start padding of 46 clears the icon, which sits 12 from the field's start and is
            // 24 wide, so it ends at 36 and leaves a gap of 10 before the text (all values
            // scaled).
            setPaddingRelative(AppTypography.scaled(46), 0, AppTypography.inputPadding, 0)
            setNeutralBorder()
            setOnFocusStartCallback {
                setFocusBorder()
            }
            setOnFocusEndCallback {
                setNeutralBorder()
            }
            // Trimming comes before the comparison: typing " cat " after searching "cat" yields
            // "cat", equal to query, so nothing reloads. Focus is cleared in either case.
            setOnDoneCallback {
                val value = text?.toString()?.trim()
                if (!value.isNullOrEmpty() && value != query) {
                    query = value
                    startDownload()
                }
                clearFocus()
            }
        }.also(topLayout::addView)

        val searchIcon = CachedImageView(R.drawable.ic_search, false).apply {
            setColorFilter(Color.parseColor("#B2B2B2"))
        }.also(topLayout::addView)

        queryLbl = StyledTextView(font = FontWeight.MEDIUM).apply {
            setTextSize(if (tablet) 24f else 20f)
            setTextColor(Color.parseColor("#111111"))
        }.also(topLayout::addView)

        // Holds the FilterBar; it is emptied and refilled on every completed search.
        filterBack = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also(topLayout::addView)

        val constraints = ConstraintSet().apply {
            clone(topLayout)

            connect(input.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.screenMarginsAndSpacing)
            connect(input.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.screenMarginsAndSpacing)
            connect(input.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(if (tablet) 30 else 16))
            constrainWidth(input.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(input.id, AppTypography.scaled(48))

            connect(searchIcon.id, ConstraintSet.START, input.id, ConstraintSet.START, AppTypography.scaled(12))
            // A bias of 0.5 centres the icon between the input's top and bottom edges.
            centerVertically(searchIcon.id, input.id, ConstraintSet.TOP, 0, input.id, ConstraintSet.BOTTOM, 0, 0.5f)
            constrainWidth(searchIcon.id, AppTypography.scaled(24))
            constrainHeight(searchIcon.id, AppTypography.scaled(24))

            connect(queryLbl.id, ConstraintSet.START, input.id, ConstraintSet.START)
            connect(queryLbl.id, ConstraintSet.END, input.id, ConstraintSet.END)
            connect(queryLbl.id, ConstraintSet.TOP, input.id, ConstraintSet.BOTTOM, AppTypography.scaled(38))
            constrainWidth(queryLbl.id, ConstraintSet.MATCH_CONSTRAINT)

            connect(filterBack.id, ConstraintSet.TOP, queryLbl.id, ConstraintSet.BOTTOM)
        }.also { it.applyTo(topLayout) }

        // The local copy of the mutable property allows the smart cast to non-null below.
        val startData = startData
        if (startData != null) {
            searchResult = startData.result
            // Seeded results skip the network call entirely.
            downloadCompleted()
        } else {
            // With nothing to show yet, the field takes focus so the user can type at once.
            input.requestFocusDelayed()
        }
    }

    /**
     * Rebuilds the header for searchResult: sets the label, replaces the filter bar, picks the
     * active tab and shows its filtered list, or shows the no-content placeholder when the result
     * is empty.
     */
    private fun downloadCompleted() {
        // Reads as the localized prefix followed by the query in guillemets, for example «cat».
        queryLbl.text = localized("search_result") + " \u00ab" + query + "\u00bb"
        filterBack.removeAllViews()
        val selectedFilter: ResultType?

        if (searchResult.isNotEmpty()) {
            // One tab per result: the type's title and the type itself
            val tabs: MutableList<Pair<String, ResultType>> = searchResult.map {
                ((it.kind?.let { type -> ContentTypeNamer.name(type) } ?: "") to (it.kind ?: ResultType.ANY))
            }.toMutableList()
            // Example: blocks of kinds A and B give the tabs [A, B], and PRIMARY prepends "all" to
            // give [all, A, B]. A block with a null kind gets an empty title and ANY.
            if (mode == Mode.PRIMARY) {
                tabs.add(0, localized("catalog_all") to ResultType.ANY)
            }
            // A filter passed in startData wins; otherwise the first tab is used, which in PRIMARY
            // mode is the ANY tab added above.
            selectedFilter = startData?.selectedFilter ?: tabs[0].second

            val filterBar = FilterBar(AppTypography.screenMarginsAndSpacing, tabs, mode == Mode.SECONDARY).apply {
                setActiveFilters(listOf(selectedFilter))
                // Only the first active value is used, cast to ResultType to match the pairs built
                // above.
                setOnChangeFilterListener { value ->
                    val filter = value.first() as ResultType
                    when (mode) {
                        Mode.PRIMARY -> {
                            openTelteRen(filter)
                        }

                        Mode.SECONDARY -> {
                            showSearchResult(filtered(searchResult, filter), filter)
                        }
                    }
                }
            }
            filterBack.addView(filterBar)
        }
        else {
            // No tabs means nothing is selected, so the list display at the end is skipped.
            selectedFilter = null
            showNoContent()
        }
        // Undoes the INVISIBLE set by startDownload.
        topLayout.visibility = View.VISIBLE

        if (selectedFilter != null) {
            showSearchResult(filtered(searchResult, selectedFilter), selectedFilter)
        }
        // Clearing it makes later searches on this screen default to the first tab instead of the
        // seeded one.
        startData = null
    }

    /**
     * The retry runs startDownload again with the same query.
     */
    private fun downloadError() {
        showNoConnection {
            startDownload()
        }
    }

    /**
     * Passes the whole unfiltered result, not just the chosen type, so the secondary screen can
     * build its own tabs and filter without loading again.
     */
    fun openTelteRen(
        type: ResultType
    ) {
        val startData = StartData(
            query = query,
            selectedFilter = type,
            result = searchResult
        )
        requireActivity().supportFragmentManager.pushFragment(fragment = SearchSecondaryListFragment(startData), withAnimation = true)
    }

    /**
     * Builds the tap action for a result item. In-app items push their description or work
     * fragment, and link-style items open their url in the browser. A null or unrecognised item
     * gets a no-op.
     */
    fun getPreviewCallback(item: Any?): () -> Unit {
        fun pushFragment(fragment: BaseFragment) {
            requireActivity().supportFragmentManager.pushFragment(fragment = fragment, withAnimation = true)
        }

        // The null check runs once, outside the returned lambda.
        if (item == null) {
            return {}
        }
        return {
            when (item) {
                is VideoPuzzleEntry -> {
                    pushFragment(VideopuzzleDescriptionFragment(item.slug))
                }
                is Book2 -> {
                    pushFragment(BookDescriptionFragment(item.author))
                }
                is ExercisePreview -> {
                    pushFragment(ExerciseDescriptionFragment(item.name))
                }
                is PodcastPreview -> {
                    pushFragment(PodcastDescriptionFragment(item.title))
                }
                is TestPreview -> {
                    pushFragment(TestWorkFragment(item.slug))
                }
                is TranslatePreview -> {
                    pushFragment(TranslateDescriptionFragment(item.text))
                }
                is Card -> {
                    pushFragment(DialogStartFragment(item.subtitle))
                }
                is MusicTrack -> {
                    AppActions.openInBrowser(item.url)
                }
                is VitaminConfig -> {
                    AppActions.openInBrowser(item.url)
                }
                is RemoteResource -> {
                    AppActions.openInBrowser(item.url)
                }
                is CourseInfo -> {
                    AppActions.openInBrowser(item.url)
                }
                else -> {}
            }
        }
    }

    /**
     * Drops input focus whenever the fragment stops being active.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        input.clearFocus()
    }

    /**
     * Checks the query, clears the previous result and placeholder, hides the header behind the
     * loader and requests "/search"; the callbacks then lead to downloadCompleted or
     * downloadError.
     */
    private fun startDownload() {
        // A blank term returns silently. A one-character term such as "a" trims to length 1 and
        // gets the minimum-length alert instead.
        if (query.isBlank())
            return
        if (query.trim().length < 2) {
            showAlertDialog(
                title = "",
                message = localized("min_symbols_count") + " 2",
                extra = this::class.simpleName,
                onOk = {}
            )
            return
        }
        removeNoContent()
        removeRecyclerView()
        // Emptied before the request, so a failed load leaves no stale results behind.
        searchResult = emptyList()
        input.clearFocus()
        // INVISIBLE rather than GONE keeps the header's space reserved while loading.
        topLayout.visibility = View.INVISIBLE
        showLoader()
        // Each callback removes the loader before going on to its handler.
        val resultCallback = weakCallback { result: List<ContentBlock> ->
            removeLoader()
            searchResult = result
            downloadCompleted()
        }
        val errorCallback = weakCallback {
            removeLoader()
            downloadError()
        }
        // The result arrives untyped and is cast to a list of ContentBlock; the query is sent as
        // "term", along with "search_in" set to "title".
        SettingsSource.INSTANCE.load(
            this,
            "/search",
            false,
            -1,
            { result: Any? -> @Suppress("UNCHECKED_CAST") resultCallback(result as List<ContentBlock>) },
            errorCallback,
            listOf(
                "term" to query,
                "search_in" to "title"
            )
        )
    }

    /**
     * Adds the placeholder once and stretches it from the header's bottom to the parent's bottom;
     * repeated calls do nothing.
     */
    private fun showNoContent() {
        if (noContentLayout == null) {
            noContentLayout = NoContentLayout().also(layout::addView)
            ConstraintSet().apply {
                clone(layout)
                connect(noContentLayout!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(noContentLayout!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(noContentLayout!!.id, ConstraintSet.TOP, topLayout.id, ConstraintSet.BOTTOM)
                connect(noContentLayout!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constrainWidth(noContentLayout!!.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(noContentLayout!!.id, ConstraintSet.MATCH_CONSTRAINT)
            }.applyTo(layout)
        }
    }

    /**
     * Does nothing when no placeholder is attached, so startDownload can call it on every search.
     */
    private fun removeNoContent() {
        noContentLayout?.let(layout::removeView)
        noContentLayout = null
    }

    /** The result blocks of [type], in their order; ANY (the "all" tab) keeps every block. */
    private fun filtered(result: List<ContentBlock>, type: ResultType): List<ContentBlock> =
        if (type == ResultType.ANY) result else result.filter { it.kind == type }

    /**
     * Implemented by subclasses to render the blocks for the active tab; the list passed in is
     * already filtered.
     */
    abstract fun showSearchResult(
        result: List<ContentBlock>,
        type: ResultType
    )

    /**
     * Lets startDownload clear the previous list before a new load.
     */
    abstract fun removeRecyclerView()

    /**
     * Everything a screen needs to show a finished search without loading: the term, the tab to
     * select and the unfiltered blocks.
     */
    data class StartData(
        val query: String,
        val selectedFilter: ResultType,
        val result: List<ContentBlock>,
    )
}
