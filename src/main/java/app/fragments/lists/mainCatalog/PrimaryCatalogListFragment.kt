/*
 * Base catalog screen that loads a sectioned catalog and turns it into nested list rows.
 * startDownload clears the screen, shows the loader and calls the subclass's request. The subclass
 * hands it the callbacks from downloadCompleted and downloadError. On success, each SectionItem
 * becomes up to four rows: previews, categories, compilations and a banner. The filter bar is then
 * revealed and the catalog hint is shown. Subclass callbacks decide what opens when a row or a
 * level filter is tapped. The filter bar is created in initUI only when needFilters is true. Both
 * resetUI and the hint read it, so they do nothing with it when it is absent.
 */
package app.fragments.lists.mainCatalog

import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.evsator.BaseItem
import app.evsator.ActivityType as Goal
import app.evsator.HintId
import app.evsator.Level
import app.evsator.SectionItem
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.fragments.lists.BaseListFragment
import app.fragments.lists.search.SearchPrimaryListFragment
import app.layouts.FilterBar
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.mainCatalog.BannerViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.CategoryCollectionViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.CategoryViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.CompilationCollectionViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.CompilationViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PreviewCollectionViewItem
import app.layouts.popups.HintPopup
import app.actions.CollectionData
import com.puzzleenglish.main.R
import content.ContentRepository
import app.callbacks2.scaled
import app.callbacks2.spacingLarge
import app.ui.util.AbstractDecoder
import utils.showFragment

abstract class PrimaryCatalogListFragment<T> : BaseListFragment() {
    private var levelFilterLayout: FilterBar? = null
    private var filtersBack: LineContainerLayout? = null

    override val tabBarVisible: Boolean = false

    abstract val requestMainCatalogCallback: () -> Unit
    abstract val openTelteRenWithPreviewsAndLevel: (title: String, previewsUrlParameters: String, Level) -> Unit
    abstract val openTelteRenWithGoalsAndLevelCallback: (List<Goal>, Level) -> Unit
    abstract val openTelteRenWithCompilationAndLevelCallback: (String, SectionModel, Level) -> Unit
    abstract val openTelteRenWithCategoryAndLevelCallback: (String, TextListModel, Level) -> Unit
    abstract val openPreviewCallback: (T) -> Unit
    abstract val previewCellClassName: String
    abstract val needFilters: Boolean
    abstract val needSearch: Boolean

    fun downloadCompleted(): (Any?) -> Unit {
        // The list is assumed to hold SectionItem values. A value that is not a List fails the
        // cast before any rows are built.
        return weakCallback { list: Any? ->
            removeLoader()

            val decoded: MutableList<PERecyclerViewDataItem> = mutableListOf()

            (list as List<SectionItem>).forEach {
                val title = it.title.orEmpty()
                // The type is a pair: first is the URL parameter string for the full sub-list,
                // second holds the previews. Each preview cell uses the subclass's cell class and
                // calls openPreviewCallback with the preview cast to T.
                val sectionItems = it.type?.let { type ->
                    val previewItems = type.second.flatMap { transaction ->
                        listOf(PERecyclerViewDataItem(
                                previewCellClassName,
                                transaction as Any,
                                {
                                    openPreviewCallback(transaction as T)
                                }))
                    }.toMutableList()
                    val collection = CollectionData(
                            title = title,
                            items = previewItems,
                            count = previewItems.firstOrNull()?.let { (it.data as? BaseItem)?.count },
                    )
                    PERecyclerViewDataItem(PreviewCollectionViewItem::class.java.name, collection, {
                        // Tapping the preview collection itself opens the sub-list with no level
                        // restriction.
                        openTelteRenWithPreviewsAndLevel(title, type.first, Level.ANY)
                    })
                }

                val categoryItems = it.tags?.let { categories ->
                    val tagItems = categories.flatMap { category ->
                        listOf(PERecyclerViewDataItem(
                                CategoryViewItem::class.java.name,
                                category,
                                {
                                    openTelteRenWithCategoryAndLevelCallback(category.name.orEmpty(), category, Level.ANY)
                                }))
                    }.toMutableList()
                    val collection = CollectionData(
                            title = title,
                            items = tagItems,
                    )
                    // The collection row has an empty tap handler, so only its category cells
                    // react to taps.
                    PERecyclerViewDataItem(CategoryCollectionViewItem::class.java.name, collection, { })
                }

                val compilations = it.lessons?.let { compilations ->
                    val compilItems = compilations.flatMap { compilation ->
                        listOf(PERecyclerViewDataItem(
                                CompilationViewItem::class.java.name,
                                compilation,
                                {
                                    openTelteRenWithCompilationAndLevelCallback(compilation.title.orEmpty(), compilation, Level.ANY)
                                }))
                    }.toMutableList()
                    val collection = CollectionData(
                            title = title,
                            items = compilItems,
                    )
                    PERecyclerViewDataItem(CompilationCollectionViewItem::class.java.name, collection, { })
                }

                val banner = it.banner?.let {
                    PERecyclerViewDataItem(BannerViewItem::class.java.name, it, {})
                }
                // Rows keep this order within a section. Null parts are dropped. For example, a
                // section with tags and a banner but no type or lessons adds two rows. A section
                // with none of the four adds nothing.
                decoded.addAll(listOfNotNull(sectionItems, categoryItems, compilations, banner))
            }

            peRecyclerView.setItems(decoded)
            // resetUI hid the filter bar, and it only reappears once data has arrived. It stays
            // null when filters are off.
            filtersBack?.visibility = VISIBLE
            initHint()
        }
    }

    fun downloadError(): () -> Unit {
        return weakCallback {
            removeLoader()
            // Retry goes through startDownload, so the screen is cleared and the loader is shown
            // again before re-requesting.
            showNoConnection {
                startDownload()
            }
        }
    }

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
    }

    override val optionsIconResId: Int? get() {
        return R.drawable.ic_search_black
    }

    /**
     * needSearch is read once, on first access, and reused after that.
     */
    private val optionsButtonEnabledDelegate by lazy {
        needSearch
    }

    override val optionsButtonEnabled: Boolean get() {
        return optionsButtonEnabledDelegate
    }

    override fun initUI() {
        super.initUI()

        peRecyclerView.clipChildren = false
        peRecyclerView.setHInset(0)
        // The vertical inset is 48 on tablets and 38 elsewhere, both passed through scaled().
        peRecyclerView.setVInset(scaled(if (tablet) 48 else 38))
        peRecyclerView.additionalDownloadCallback = {}

        if (needFilters) {
            filtersBack = LineContainerLayout(MATCH_PARENT, WRAP_CONTENT).also {
                it.visibility = INVISIBLE
            }
            // The filter container starts invisible and is added to the layout before the
            // constraints below refer to its id.
            layout!!.addView(filtersBack)

            val levels = ContentRepository.levelFilters()
            levelFilterLayout = FilterBar(spacingLarge, levels, false).also {
                it.setOnChangeFilterListener {
                    // Only the first selected filter is used, cast to Level. The goal list is
                    // always empty, so a level change opens the sub-list filtered by level alone.
                    openTelteRenWithGoalsAndLevelCallback(emptyList(), it.first() as Level)
                }
            }
            filtersBack?.addView(levelFilterLayout)

            // Pin the filter bar to the top and let the list fill the space below it
            layout?.let { l ->
                ConstraintSet().also {
                    it.clone(l)
                    val fb = filtersBack!!
                    it.connect(fb.id, TOP, PARENT_ID, TOP)
                    it.connect(peRecyclerView.id, TOP, fb.id, BOTTOM)
                    it.connect(peRecyclerView.id, BOTTOM, PARENT_ID, BOTTOM)
                    it.constrainHeight(peRecyclerView.id, VISIBLE)
                    it.applyTo(l)
                }
            }
        }
        // The scroll toggle listener is attached only when the filter container was created.
        filtersBack?.let { AbstractDecoder.addScrollToggleListener(it, peRecyclerView, layout, null) }
    }

    private fun resetUI() {
        peRecyclerView.clearItems()
        // The bar is hidden and kept pinned to the top, and its bottom constraint is cleared. The
        // level strip is also scrolled back to the start, so a reload begins from a neutral state.
        filtersBack?.let { fb ->
            fb.visibility = INVISIBLE
            layout?.let { l ->
                ConstraintSet().also {
                    it.clone(l)
                    it.clear(fb.id, BOTTOM)
                    it.connect(fb.id, TOP, PARENT_ID, TOP)
                    it.applyTo(l)
                }
            }
        }
        levelFilterLayout?.scrollView?.scrollX = 0
    }

    override fun onOptionsPressed() {
        if (needSearch) {
            showFragment(requireActivity().supportFragmentManager, SearchPrimaryListFragment(), true)
        }
    }

    /**
     * The steps run in this order so old rows are gone and the loader is visible before the
     * request starts. The completion and error handlers both remove the loader.
     */
    override fun startDownload() {
        super.startDownload()
        resetUI()
        showLoader()
        requestMainCatalogCallback()
    }

    private fun initHint() {
        // The steps are passed as a function reference, so they are built only when the hint is
        // shown.
        showHint(HintId.CATALOGS, ::buildHintSteps)
    }

    private fun buildHintSteps(): List<HintPopup.Step> {
        val levelHintViews = buildList {
            levelFilterLayout?.listBtnFilters?.forEach { add(it) }
        }

        // The first step has no target. The second highlights the filter bar and its buttons. If
        // there are no filters, the target is null and the button list is empty.
        return listOf(
                HintPopup.Step(),
                HintPopup.Step(levelFilterLayout, levelHintViews))
    }
}
