/*
 * Runs a filterable catalog list whose items come from one of four sources: a URL parameter
 * string, a compilation, a category or a list of goals, chosen by the constructor used. initUI
 * builds a header with an optional title and a filter bar above the recycler, and keeps it
 * invisible until data arrives. Changing the filter empties the list and loads again.
 * startDownload calls the request lambda for the source that is set and passes it the active
 * filter. The downloadCompleted and downloadError callbacks that subclasses hand to their loaders
 * fill the recycler, restore touch and show the empty or no-connection states.
 */
package app.fragments.lists.telteRen

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.ActivityType
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.fragments.lists.BaseListFragment
import app.layouts.ConstraintSetApplier
import app.layouts.FilterBar
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.StyledTextView
import constraints.ConstraintLinks.connectBelow as connectToView
import app.billing.AppActions
import app.callbacks2.AppTypography as AT
import app.callbacks2.FontWeight
import constraints.applyConstraints
import app.ui.util.AbstractDecoder
import localization.localized

abstract class SecondaryCatalogListFragment<Item, Filter> : BaseListFragment {

    /**
     * Replaced by the first pair selected in the filter bar. The bar's selection is cast back to
     * Filter, so Filter must be the Pair type the bar holds.
     */
    private var activeFilter: Filter
    /**
     * The header holds the optional title and the filter bar, and it stays INVISIBLE until the
     * first successful load.
     */
    private var filtersBack: LineContainerLayout? = null
    private var filterLayout: app.layouts.FilterBar? = null
    private var titleInnerLbl: StyledTextView? = null
    private val goals = mutableListOf<ActivityType>()
    /**
     * At most one of previewsUrlParameters, compilation and category is non-null per constructor.
     * startDownload checks them in that order before falling back to goals.
     */
    private val titleInner: String?
    private val previewsUrlParameters: String?
    private val compilation: SectionModel?
    private val category: TextListModel?
    private val goalsFilterLayoutPossible: Boolean
    private val hideLevelFilter: Boolean

    /**
     * With no source set, startDownload falls through to requestGoalsAndFilter with the empty
     * goals list.
     */
    constructor(activeFilter: Filter) {
        titleInner = null
        previewsUrlParameters = null
        this.activeFilter = activeFilter
        compilation = null
        category = null
        goalsFilterLayoutPossible = false
        hideLevelFilter = false
    }

    constructor(title: String, previewsUrlParameters: String, activeFilter: Filter) {
        titleInner = title
        this.previewsUrlParameters = previewsUrlParameters
        this.activeFilter = activeFilter
        compilation = null
        category = null
        goalsFilterLayoutPossible = true
        // The level filter is not offered for "for_you" lists
        hideLevelFilter = previewsUrlParameters.contains("for_you", ignoreCase = true)
    }

    /**
     * The goals are copied into the owned list, so later changes to the caller's list do not reach
     * later loads.
     */
    constructor(goals: List<ActivityType>, activeFilter: Filter) {
        titleInner = null
        this.goals.addAll(goals)
        this.activeFilter = activeFilter
        this.previewsUrlParameters = null
        this.compilation = null
        this.category = null
        goalsFilterLayoutPossible = true
        hideLevelFilter = false
    }

    constructor(title: String, compilation: SectionModel, activeFilter: Filter) {
        titleInner = title
        this.compilation = compilation
        this.activeFilter = activeFilter
        category = null
        previewsUrlParameters = null
        goalsFilterLayoutPossible = true
        hideLevelFilter = false
    }

    constructor(title: String, category: TextListModel, activeFilter: Filter) {
        titleInner = title
        this.category = category
        this.activeFilter = activeFilter
        previewsUrlParameters = null
        compilation = null
        goalsFilterLayoutPossible = true
        hideLevelFilter = false
    }

    abstract val hideFilters: Boolean
    /**
     * startDownload may disable touch and show a loader, and only downloadCompleted and
     * downloadError undo that. A request therefore hands both callbacks to its loader, as the
     * podcast list does.
     */
    abstract val requestPreviewsAndFilter: (String, Filter) -> Unit
    abstract val requestGoalsAndFilter: (List<ActivityType>, Filter) -> Unit
    abstract val requestCompilationAndFilter: (SectionModel, Filter) -> Unit
    abstract val requestCategoryAndFilter: (TextListModel, Filter) -> Unit
    abstract val openPreviewCallback: (Item) -> Unit
    abstract val cellClassName: String
    abstract val additionalDownloadEnabled: Boolean
    abstract val filters: List<Pair<String, Filter>>
    /**
     * When this is true and the bar has three buttons or fewer (a null list counts as zero),
     * initUI applies an extra constraint set to the bar's container.
     */
    open val isMatchParent = false
    override val tabBarVisible = false

    override fun initUI() {
        super.initUI()

        peRecyclerView.setClipChildren(false)
        peRecyclerView.setHInset(AT.scaled(16))
        peRecyclerView.setVInset(AT.scaled(12))

        if (!additionalDownloadEnabled) {
            peRecyclerView.additionalDownloadCallback = {}
        }

        filtersBack = LineContainerLayout(-1, -2)
        // The header stays hidden until downloadCompleted runs; downloadError never reveals it.
        filtersBack?.visibility = View.INVISIBLE
        layout.addView(filtersBack)

        // The title label is built only when a title exists and either a non-goals source is set
        // or the filter-only constructor was used.
        if (previewsUrlParameters != null || compilation != null || category != null || !goalsFilterLayoutPossible) {
            if (titleInner != null) {
                titleInnerLbl = StyledTextView(titleInner, FontWeight.MEDIUM)
                titleInnerLbl?.textSize = if (tablet) 24f else 20f
                titleInnerLbl?.setTextColor(Color.parseColor("#111111"))
                filtersBack?.addView(titleInnerLbl)
            }
        }

        filterLayout = FilterBar(
            AT.spacingLarge,
            filters,
            true
        )

        filterLayout?.setActiveFilters(listOf(activeFilter))
        // A new selection empties the recycler first. That makes resetPage read true, so the
        // reload replaces the list instead of appending to it.
        filterLayout?.setOnChangeFilterListener { selected: List<Any?> ->
            @Suppress("UNCHECKED_CAST")
            activeFilter = selected.firstOrNull() as Filter
            resetUI()
            startDownload()
        }

        // A bar hidden here stays GONE for good, because downloadCompleted shows it only when
        // neither flag is set.
        if (hideFilters || hideLevelFilter) {
            filterLayout?.visibility = View.GONE
        }
        if (isMatchParent && (filterLayout?.listBtnFilters?.size ?: 0) <= 3) {
            filterLayout?.apply {
                applyConstraints(container,
                    ConstraintSetApplier(
                        12,
                        this
                    )
                )
            }
        }

        filtersBack?.addView(filterLayout)

        layout?.let { parent ->
            ConstraintSet().apply {
                clone(parent)
                // The header is pinned to the top and the recycler runs from below it to the
                // parent's bottom. MATCH_CONSTRAINT height makes the recycler fill the space
                // between them.
                connect(filtersBack!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connectToView(
                    filtersBack!!,
                    this,
                    peRecyclerView.id,
                    3,
                    4
                )
                connect(peRecyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constrainHeight(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
                if (tablet) {
                    // On tablets the recycler gets equal start and end margins of spacingLarge
                    // minus spacingSmall and stretches between them.
                    val leftRight = AT.spacingLarge - AT.spacingSmall
                    connect(peRecyclerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, leftRight)
                    connect(peRecyclerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, leftRight)
                    constrainWidth(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                applyTo(parent)
            }
        }

        filtersBack?.let { container ->
            ConstraintSet().apply {
                clone(container)
                if (titleInnerLbl != null) {
                    connect(titleInnerLbl!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AT.spacingLarge)
                    connect(titleInnerLbl!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AT.spacingLarge)
                    connect(titleInnerLbl!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AT.scaled(24))
                    constrainWidth(titleInnerLbl!!.id, ConstraintSet.MATCH_CONSTRAINT)
                    constrainHeight(titleInnerLbl!!.id, ConstraintSet.WRAP_CONTENT)

                    // When the bar is visible it sits under the title, 16 scaled units below on
                    // tablets and 6 on phones. Otherwise the title itself keeps that gap to the
                    // container's bottom, so the header still wraps it.
                    if (!hideFilters && !hideLevelFilter) {
                        connect(
                            filterLayout!!.id, 3, titleInnerLbl!!.id, 4,
                            if (tablet) AT.scaled(16) else AT.scaled(6)
                        )
                    } else {
                        connect(
                            titleInnerLbl!!.id, 4, 0, 4,
                            if (tablet) AT.scaled(16) else AT.scaled(6)
                        )
                    }
                } else {
                    // Without a title, the bar is pinned straight to the container's top.
                    connect(filterLayout!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                }

                applyTo(container)
            }
        }

        // This runs after the base insets set above, so the tablet values replace them.
        // Orientation changes call it again.
        calcRecyclerViewParameters()

        filtersBack?.let {
            AbstractDecoder.addScrollToggleListener(
                it,
                peRecyclerView,
                layout,
                null
            )
        }
    }

    override fun startDownload() {
        super.startDownload()

        // The blocking loader and the touch lock appear only for an empty list, so later pages
        // load without them.
        if (peRecyclerView.itemsCount == 0) {
            AppActions.activity?.touchEnabled = false
            showLoader()
        }

        // Load by whichever source this list was opened with
        when {
            previewsUrlParameters != null -> requestPreviewsAndFilter(previewsUrlParameters, activeFilter)
            compilation != null -> requestCompilationAndFilter(compilation, activeFilter)
            category != null -> requestCategoryAndFilter(category, activeFilter)
            else -> requestGoalsAndFilter(goals, activeFilter)
        }
    }

    override fun fragmentOrientationChanged() {
        calcRecyclerViewParameters()
        super.fragmentOrientationChanged()
    }

    private fun calcRecyclerViewParameters() {
        if (tablet) {
            // Tablets use four columns in landscape and three in portrait. Phones keep the span
            // set elsewhere.
            peRecyclerView.setSpanCount(if (AT.isLandscape) 4 else 3)
            peRecyclerView.setHInset(AT.scaled(16))
            peRecyclerView.setVInset(AT.scaled(20))
        }
    }

    private fun resetUI() {
        peRecyclerView.clearItems()
    }

    /**
     * The callback is wrapped by weakCallback and built anew for every request. Items are
     * appended, so pages add up. The empty message shows only when the whole list is still empty
     * after adding, for example when the first page returns zero items.
     */
    fun downloadCompleted(): ((List<Item>) -> Unit) = weakCallback { value: List<Item> ->
        AppActions.activity?.touchEnabled = true

        removeLoader()

        val items = mutableListOf<PERecyclerViewDataItem>()

        value.forEach { item: Item ->
            items += listOf(
                PERecyclerViewDataItem(cellClassName, item as Any, {
                    openPreviewCallback(item)
                })
            )
        }

        peRecyclerView.addItems(items)
        filtersBack?.visibility = View.VISIBLE

        if (!hideFilters && !hideLevelFilter) {
            filterLayout?.visibility = View.VISIBLE
        }

        if (peRecyclerView.itemsCount == 0) {
            showNoContent("empty_list_about".localized())
        }
    }


    /**
     * A failure while items are already shown only removes the loader. The no-connection view,
     * whose retry calls startDownload, appears only for an empty list.
     */
    fun downloadError(): () -> Unit = weakCallback {
        AppActions.activity?.touchEnabled = true
        removeLoader()

        if (peRecyclerView.itemsCount == 0) {
            showNoConnection { startDownload() }
        }
    }

    /**
     * This is computed on every read, so it reflects the list at the moment a request lambda runs.
     */
    val resetPage: Boolean
        get() = peRecyclerView.itemsCount == 0
}
