/*
 * Shows the word or phrase collections, chosen by listType, that DictionaryRepository loads, under
 * a top panel with an optional exam title, a search field, a type-filter spinner and a sort
 * spinner. initUI builds the panel above the inherited recycler view and hides both until
 * startDownload's load succeeds. Confirming a search, changing either spinner and every
 * DictionaryRepository.stateLock notification all rerun localFilter, which reads the repository's
 * pending list, sorts and filters it, then rebuilds the recycler items. The THEMES sort shows one
 * preview row per parent theme, led by a "my collections" row that holds a creation placeholder;
 * other sorts show a flat list or a tablet grid. Taps go through openCollection, which opens a
 * creation popup, a shop popup or the collection's content.
 */
package app.fragments.words.collections

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.EvsaTor.DictionaryRepository
import app.fragments.lists.BaseListFragment
import app.fragments.lists.telteRen.DictionaryCollectionsSubListFragment
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.mainCatalog.DictionaryCollectionViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.PreviewCollectionViewItem
import app.layouts.PERecyclerViewItems.telteRen.DictionaryCollectionSubViewItem
import app.layouts.SortSpinnerView
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.layouts.popups.words.CreateCollectionPopup
import app.billing.LimitType
import com.puzzleenglish.main.R
import app.ui.util.AbstractDecoder
import app.ui.util.AbstractDecoder.Companion.getConfig
import app.evsator.CollectionType
import models.CollectionTypeFilter
import app.evsator.DictionaryCollectionPreview
import app.evsator.SectionItem
import models.SortOrder
import app.actions.CollectionData
import constraints.ConstraintHelper
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.getColumnSpacing
import app.callbacks2.getSpacingLarge
import app.callbacks2.getSpacingSmall
import app.callbacks2.isLandscape
import app.callbacks2.scaled
import localization.getString
import utils.showFragment as openFragment

/**
 * listType picks which repository list is loaded and read, and is passed on to every fragment and
 * popup opened from here; examMode adds a panel title and sets the fragment title.
 */
class CollectionsListFragment(private val listType: CollectionType, private val examMode: Boolean) : BaseListFragment() {

    /**
     * Evaluated once at construction, so the title is empty outside exam mode.
     */
    override val title: String = if (examMode) getString("exam_mode_title") else ""

    /**
     * Both lateinit fields are assigned inside createTopPanel, so fragmentInactive and
     * setAllVisible rely on initUI having already run.
     */
    private lateinit var topLayout: LineContainerLayout
    private lateinit var searchEditText: ValidatedEditText

    /**
     * Starts at THEMES, so the first localFilter builds the sectioned layout.
     */
    private var currentSort: SortOrder = SortOrder.THEMES
    private var currentTypeFilter: CollectionTypeFilter = CollectionTypeFilter.ALL

    /**
     * Changes only when the search field reports done, not on each keystroke; an empty value means
     * no title filtering.
     */
    private var currentFilterSearch = ""
    override val tabBarVisible: Boolean = false

    override fun fragmentInactive() {
        super.fragmentInactive()

        searchEditText.clearFocus()
    }

    /**
     * Recomputes spans before the base class reacts, so a tablet grid switches between 3 and 4
     * columns; this has no effect on phones or in THEMES sort.
     */
    override fun fragmentOrientationChanged() {
        calcRecyclerViewParameters()
        super.fragmentOrientationChanged()
    }

    override fun initUI() {
        super.initUI()

        val backgroundColor = Color.parseColor("#F3F7FC")
        layout.setBackgroundColor(backgroundColor)

        peRecyclerView.additionalDownloadCallback = {}
        peRecyclerView.setFocusable(false)
        // Lets item views draw beyond the recycler's own bounds.
        peRecyclerView.setClipChildren(false)
        peRecyclerView.setBackgroundColor(backgroundColor)

        // The panel must be added to the layout before the constraint set is cloned, so that its
        // id is known to the set.
        createTopPanel()

        layout?.also { constraintFragmentLayout ->
            val constraintSetBuilder = ConstraintSet()
            constraintSetBuilder.clone(constraintFragmentLayout)

            // The recycler sits between the panel's bottom and the parent's bottom with a
            // MATCH_CONSTRAINT height, so it fills whatever height the wrap-content panel leaves.
            constraintSetBuilder.connect(topLayout.id, TOP, ConstraintSet.PARENT_ID, TOP)

            constraintSetBuilder.connect(peRecyclerView.id, TOP, topLayout.id, BOTTOM)
            constraintSetBuilder.connect(peRecyclerView.id, BOTTOM, ConstraintSet.PARENT_ID, BOTTOM)
            constraintSetBuilder.constrainHeight(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)

            constraintSetBuilder.applyTo(constraintFragmentLayout)
        }

        // INVISIBLE keeps the layout space, so nothing shifts when downloadCompleted makes both
        // views visible.
        setAllVisible(false)

        // The observer is keyed by this fragment and removed in onDestroyView; each repository
        // state change reapplies the current filters to the repository's current list.
        DictionaryRepository.stateLock.addObserver(this, weakCallback { updateCollectionsList() })
    }

    override fun onDestroyView() {
        // The observer is removed before the base class destroys the view, so no list rebuild is
        // triggered on a torn-down view.
        DictionaryRepository.stateLock.removeObserver(this)

        super.onDestroyView()
    }

    private fun createTopPanel() {
        // Wrap-content height, so the panel grows by the title's height in exam mode.
        topLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        topLayout.addBottomLine(Color.parseColor("#DEDEDE"))
        addElevation(topLayout)
        layout.addView(topLayout)

        AbstractDecoder.addScrollToggleListener(topLayout, peRecyclerView, layout, null)

        // All children are created and added before the set is cloned below, so their ids can be
        // constrained.
        val titleView = createTitle(topLayout)
        val searchEditText = createSearchEditText(topLayout)
        val typeFilterSpinner = createTypeSpinner(topLayout)
        val sortSpinner = createSortSpinner(topLayout)

        val constraintSetBuilder = ConstraintSet()
        constraintSetBuilder.clone(topLayout)

        // Only exam mode yields a title; the search field is then placed 20 below it, otherwise 24
        // from the panel's top.
        if (titleView != null) {
            constraintSetBuilder.connect(titleView.id, START, ConstraintSet.PARENT_ID, START, getSpacingLarge())
            constraintSetBuilder.connect(titleView.id, END, ConstraintSet.PARENT_ID, END, getSpacingLarge())
            constraintSetBuilder.connect(titleView.id, TOP, ConstraintSet.PARENT_ID, TOP, scaled(24))
            constraintSetBuilder.constrainWidth(titleView.id, ConstraintSet.MATCH_CONSTRAINT)

            constraintSetBuilder.connect(searchEditText.id, TOP, titleView.id, BOTTOM, scaled(20))
        } else {
            constraintSetBuilder.connect(searchEditText.id, TOP, ConstraintSet.PARENT_ID, TOP, scaled(24))
        }

        constraintSetBuilder.connect(searchEditText.id, START, ConstraintSet.PARENT_ID, START, getSpacingLarge())
        constraintSetBuilder.connect(searchEditText.id, END, ConstraintSet.PARENT_ID, END, getSpacingLarge())
        constraintSetBuilder.constrainWidth(searchEditText.id, ConstraintSet.MATCH_CONSTRAINT)

        // Both spinners take the search field's horizontal bounds, and the sort spinner's bottom
        // link closes the vertical chain, so the panel's height ends 24 below it.
        constraintSetBuilder.connect(typeFilterSpinner.id, START, searchEditText.id, START)
        constraintSetBuilder.connect(typeFilterSpinner.id, END, searchEditText.id, END)
        constraintSetBuilder.connect(typeFilterSpinner.id, TOP, searchEditText.id, BOTTOM, getColumnSpacing())
        constraintSetBuilder.constrainWidth(typeFilterSpinner.id, ConstraintSet.MATCH_CONSTRAINT)

        constraintSetBuilder.connect(sortSpinner.id, START, searchEditText.id, START)
        constraintSetBuilder.connect(sortSpinner.id, END, searchEditText.id, END)
        constraintSetBuilder.connect(sortSpinner.id, TOP, typeFilterSpinner.id, BOTTOM, getColumnSpacing())
        constraintSetBuilder.connect(sortSpinner.id, BOTTOM, ConstraintSet.PARENT_ID, BOTTOM, scaled(24))
        constraintSetBuilder.constrainWidth(sortSpinner.id, ConstraintSet.MATCH_CONSTRAINT)

        constraintSetBuilder.applyTo(topLayout)
    }

    /**
     * Returns the wrapper rather than the edit text, because createTopPanel positions the wrapper;
     * as a side effect it stores the edit text in the searchEditText field.
     */
    private fun createSearchEditText(parent: LineContainerLayout): LineContainerLayout {
        val wrapper = LineContainerLayout(height = scaled(40))
        parent.addView(wrapper)

        val editText = ValidatedEditText()
        searchEditText = editText

        editText.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        editText.textSize = 16f
        editText.maxLines = 1
        editText.hint = getString("search_by_collections")
        // The 48 start padding keeps the text clear of the search icon, which is placed 14 from
        // the start and centred vertically below.
        editText.setPaddingRelative(scaled(48), 0, getColumnSpacing(), 0)
        editText.setTextColor(Color.parseColor("#111111"))
        editText.setHintTextColor(Color.parseColor("#878787"))

        editText.setNeutralBorder()
        editText.onFocusStartCallback = { searchEditText.setFocusBorder() }
        editText.onFocusEndCallback = { searchEditText.setNeutralBorder() }

        // Null text becomes "", which disables title filtering; any other text is stored and the
        // list is re-filtered at once.
        editText.onDoneCallback = {
            currentFilterSearch = searchEditText.text?.toString() ?: ""
            localFilter()
        }
        wrapper.addView(editText)

        val searchLoop = CachedImageView(R.drawable.ic_search, true)
        searchLoop.setColorFilter(Color.parseColor("#B2B2B2"))
        wrapper.addView(searchLoop)

        val constraintSetBuilder = ConstraintSet()
        constraintSetBuilder.clone(wrapper)

        constraintSetBuilder.connect(searchLoop.id, START, ConstraintSet.PARENT_ID, START, scaled(14))

        constraintSetBuilder.centerVertically(searchLoop.id, ConstraintSet.PARENT_ID)

        constraintSetBuilder.applyTo(wrapper)
        return wrapper
    }

    /**
     * Labels are built in SortOrder.values() order, so spinner position i means sorters[i];
     * out-of-range positions and reselecting the current order are ignored, so neither triggers a
     * rebuild.
     */
    private fun createSortSpinner(parent: LineContainerLayout): SortSpinnerView {
        val sorters = SortOrder.values()
        val items = sorters.map { order ->
            when (order) {
                SortOrder.THEMES -> getString("by_themes")
                SortOrder.ALPHABET_DESC -> "${getString("by_alphabet")} Z-A"
                SortOrder.ALPHABET_ASC -> "${getString("by_alphabet")} A-Z"
                SortOrder.DATE_DESC -> "${getString("by_date_descending")} ↓"
                SortOrder.DATE_ASC -> "${getString("by_date_ascending")} ↑"
            }
        }
        // Initial selected position is 0.
        val sortSpinnerView = SortSpinnerView(0, items)

        sortSpinnerView.sortSelectedCallback = { position ->
            val order = sorters.getOrNull(position)

            if (order != null && currentSort != order) {
                currentSort = order

                localFilter()
            }
        }

        parent.addView(sortSpinnerView)

        return sortSpinnerView
    }

    /**
     * Same position-to-enum mapping as the sort spinner, over CollectionTypeFilter.values(); a
     * change only updates currentTypeFilter and re-filters.
     */
    private fun createTypeSpinner(parent: LineContainerLayout): SortSpinnerView {
        val types = CollectionTypeFilter.values()
        val items = types.map { type ->
            when (type) {
                CollectionTypeFilter.ALL -> getString("all_collections")
                CollectionTypeFilter.MY -> getString("my_collections")
                CollectionTypeFilter.PE -> getString("pe_collections")
            }
        }
        val sortSpinnerView = SortSpinnerView(0, items)

        sortSpinnerView.sortSelectedCallback = { position ->
            val filter = types.getOrNull(position)

            if (filter != null && currentTypeFilter != filter) {
                currentTypeFilter = filter

                localFilter()
            }
        }

        parent.addView(sortSpinnerView)

        return sortSpinnerView
    }

    /**
     * Null outside exam mode; createTopPanel then anchors the search field to the panel's top.
     */
    private fun createTitle(parent: LineContainerLayout): StyledTextView? {
        if (examMode) {
            val textView = StyledTextView(
                getString("select_collection_for_training"), FontWeight.MEDIUM
            )
            ConstraintHelper.styleText(textView, 20f, "#111111", parent, textView)
            return textView
        }

        return null
    }

    /**
     * Items are cleared and a loader is shown before loading; both the success and the error
     * callbacks remove the loader first. The loaded data is read later through getCollections.
     */
    override fun startDownload() {
        super.startDownload()

        peRecyclerView.clearItems()
        showLoader()

        if (listType == CollectionType.WORDS) {
            DictionaryRepository.loadWordCollections(weakCallback {
                removeLoader()
                downloadCompleted()
            }, weakCallback {
                removeLoader()
                downloadError()
            })
        } else {
            DictionaryRepository.loadPhraseCollections(weakCallback {
                removeLoader()
                downloadCompleted()
            }, weakCallback {
                removeLoader()
                downloadError()
            })
        }
    }

    /**
     * The retry action reruns startDownload, which clears the list and loads again.
     */
    private fun downloadError() {
        showNoConnection({ startDownload() })
    }

    private fun downloadCompleted() {
        // Filtering runs before the views are shown, so the panel and the list appear together
        // with content.
        localFilter()

        setAllVisible(true)
    }

    private fun setAllVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE

        topLayout.visibility = visibility
        peRecyclerView.visibility = visibility
    }

    /**
     * Only tablets outside THEMES sort are affected, e.g. a landscape tablet sorted A-Z gets 4
     * columns with 16/20 insets; when localFilter calls this, it overrides the single-column setup
     * just set there.
     */
    private fun calcRecyclerViewParameters() {
        if (tablet) {
            if (currentSort != SortOrder.THEMES) {
                val columns = if (isLandscape) 4 else 3
                peRecyclerView.setSpanCount(columns)
                peRecyclerView.setHInset(scaled(16))
                peRecyclerView.setVInset(scaled(20))
            }
        }
    }

    /**
     * If the pending list is still null nothing is rebuilt. Sorting happens first; the later
     * filters keep relative order, so the result stays sorted.
     */
    private fun localFilter() {
        var collectionsByType = getCollections() ?: return

        collectionsByType = when (currentSort) {
            SortOrder.ALPHABET_ASC -> collectionsByType.sortedBy { item -> item.getCapitalizedTitle() }
            SortOrder.ALPHABET_DESC -> collectionsByType.sortedByDescending { item -> item.getCapitalizedTitle() }
            // The preview holds no other date than trainingLastDate (last training), so the date sorts use it (picked; see report).
            SortOrder.DATE_DESC -> collectionsByType.sortedByDescending { item -> item.trainingLastDate }
            SortOrder.DATE_ASC -> collectionsByType.sortedBy { item -> item.trainingLastDate }

            else -> collectionsByType
        }

        // MY keeps items with an in-dictionary id; PE keeps items that are neither root nor in the
        // dictionary, so root items only survive under ALL.
        collectionsByType = when (currentTypeFilter) {
            CollectionTypeFilter.ALL -> collectionsByType
            CollectionTypeFilter.MY -> collectionsByType.filter { collection ->
                collection.hasInDictionaryId()
            }
            CollectionTypeFilter.PE -> collectionsByType.filter { collection ->
                !collection.isRoot() && !collection.hasInDictionaryId()
            }
        }

        // Case-insensitive substring match on the capitalized title, e.g. "fru" matches "Fruits".
        if (currentFilterSearch.isNotEmpty()) {
            collectionsByType = collectionsByType.filter { item ->
                item.getCapitalizedTitle().contains(currentFilterSearch, true)
            }
        }

        val items = if (currentSort == SortOrder.THEMES) {
            if (tablet) {
                // On tablets THEMES uses the full width with no side margins; existing START/END
                // links are cleared first so margins set by the flat branch are replaced.
                layout?.also { constraintFragmentLayout ->
                    val constraintSetBuilder = ConstraintSet()
                    constraintSetBuilder.clone(constraintFragmentLayout)

                    constraintSetBuilder.clear(peRecyclerView.id, START)
                    constraintSetBuilder.clear(peRecyclerView.id, END)

                    constraintSetBuilder.connect(peRecyclerView.id, START, ConstraintSet.PARENT_ID, START)
                    constraintSetBuilder.connect(peRecyclerView.id, END, ConstraintSet.PARENT_ID, END)
                    constraintSetBuilder.constrainWidth(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)

                    constraintSetBuilder.applyTo(constraintFragmentLayout)
                }
            }

            peRecyclerView.setSpanCount(1)
            peRecyclerView.setHInset(0)
            // Vertical inset is 48 on tablets and 38 on phones.
            peRecyclerView.setVInset(scaled(if (tablet) 48 else 38))

            // Parents keep their first-appearance order; items with a null parent fall into no
            // theme section.
            val parents = collectionsByType.mapNotNull { item -> item.parent }.distinct()
            val groupedByParent = parents.map { parent ->
                collectionsByType.filter { item -> item.parent == parent }
            }
            val sections = mutableListOf<SectionItem>()

            groupedByParent.forEach { items ->
                val sectionItem = SectionItem()
                // Each group is non-empty by construction; a null parentTitle still gives "" as
                // the title.
                sectionItem.title = items.firstOrNull()?.parentTitle ?: ""
                sectionItem.type = Pair(items.firstOrNull()?.parent ?: "", items)

                sections.add(sectionItem)
            }

            // Placeholder entry that opens the collection creation popup
            val emptyCollection = DictionaryCollectionPreview()
            // Placeholder slug; openCollection compares a collection's id against the same literal
            // to route a tap to creation instead of opening content.
            emptyCollection.slug = "roit874c5ihwefnuj8fh"
            val emptyItems = listOf(emptyCollection)

            // Collections with an in-dictionary id appear here and also in their theme section if
            // they have a parent.
            val myCollections = collectionsByType.filter { item -> item.hasInDictionaryId() }

            val userCollectionsItems = emptyItems + myCollections

            // userCollectionsItems always holds the placeholder, so this section is always
            // inserted first, even when filters leave nothing else.
            if (userCollectionsItems.isNotEmpty()) {
                val sectionItem = SectionItem()
                sectionItem.title = getString("my_collections")
                sectionItem.type = Pair(getString("my_collections"), userCollectionsItems)

                sections.add(0, sectionItem)
            }

            // Each section becomes one preview row whose inner items open single collections; the
            // index == 0 flag is set only for the "my collections" row, and tapping the row itself
            // opens a sub-list of that section's collections.
            sections.flatMapIndexed { index, section ->
                val title = section.title ?: ""
                val typePair = section.type

                val item = typePair?.let { pair ->
                    val collections = pair.second as Iterable<DictionaryCollectionPreview>
                    val collectionData = CollectionData(title, collections.map { collection ->
                        PERecyclerViewDataItem(
                            DictionaryCollectionViewItem::class.java.name, collection, weakCallback { openCollection(collection) })
                    }.toMutableList(), index == 0, false, null)
                    PERecyclerViewDataItem(
                        PreviewCollectionViewItem::class.java.name, collectionData,
                        { openCollectionsList(title, pair.second as List<DictionaryCollectionPreview>) })
                }

                listOfNotNull(item)
            }
        } else {
            // Flat tablet layout: each side margin is getSpacingLarge() - getSpacingSmall().
            if (tablet) {
                layout?.also { constraintFragmentLayout ->
                    val constraintSetBuilder = ConstraintSet()
                    constraintSetBuilder.clone(constraintFragmentLayout)

                    constraintSetBuilder.clear(peRecyclerView.id, START)
                    constraintSetBuilder.clear(peRecyclerView.id, END)

                    val tabletRecyclerViewOffset = getSpacingLarge() - getSpacingSmall()

                    constraintSetBuilder.connect(peRecyclerView.id, START, ConstraintSet.PARENT_ID, START, tabletRecyclerViewOffset)
                    constraintSetBuilder.connect(peRecyclerView.id, END, ConstraintSet.PARENT_ID, END, tabletRecyclerViewOffset)
                    constraintSetBuilder.constrainWidth(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)

                    constraintSetBuilder.applyTo(constraintFragmentLayout)
                }
            }

            // Resets to one column first; the following calcRecyclerViewParameters then sets the
            // grid columns and insets on tablets.
            peRecyclerView.setSpanCount(1)
            peRecyclerView.setHInset(scaled(16))
            peRecyclerView.setVInset(scaled(12))

            calcRecyclerViewParameters()
            // Tablets use the same card item as the theme previews, phones use the sub-list row
            // item.
            val itemType = if (tablet) DictionaryCollectionViewItem::class.java.name else
                DictionaryCollectionSubViewItem::class.java.name

            collectionsByType.map { collection ->
                PERecyclerViewDataItem(itemType, collection, { openCollection(collection) })
            }
        }

        // Tablets also remove child views from the layout right away before the new item set is
        // installed.
        peRecyclerView.clearItems()
        if (tablet) {
            peRecyclerView.removeAllViewsInLayout()
        }
        peRecyclerView.setItems(items)
    }

    /**
     * Null until the matching repository load has filled it; localFilter then returns without
     * changes.
     */
    private fun getCollections(): List<DictionaryCollectionPreview>? {
        return if (listType == CollectionType.WORDS) {
            DictionaryRepository.pendingWords
        } else {
            DictionaryRepository.pendingPhrases
        }
    }

    /**
     * Hands the section's list and listType to DictionaryCollectionsSubListFragment.
     */
    private fun openCollectionsList(title: String, collections: List<DictionaryCollectionPreview>) {
        openFragment(
            requireActivity().supportFragmentManager,
            DictionaryCollectionsSubListFragment(title, collections, listType),
            true
        )
    }

    /**
     * Three outcomes: the placeholder opens CreateCollectionPopup for premium users or ShopPopup
     * with the DICTIONARY limit otherwise; an accessible collection opens its content; any other
     * collection opens the same ShopPopup.
     */
    private fun openCollection(collection: DictionaryCollectionPreview) {
        if (collection.getCollectionId() == "roit874c5ihwefnuj8fh") {
            if (getConfig().user.isPremium()) {
                PopupManager_getInstance().showPopup(CreateCollectionPopup(CreateCollectionPopup.Data(
                    listType, null, null)))
            } else {
                PopupManager_getInstance().showPopup(ShopPopup(LimitType.DICTIONARY))
            }
        } else if (collection.isAccessible()) {
            openFragment(requireActivity().supportFragmentManager,
                CollectionContentListFragment(collection, listType), true)
        } else {
            PopupManager_getInstance().showPopup(ShopPopup(LimitType.DICTIONARY))
        }
    }

    /**
     * Observer target: reapplies the current sort, filters and search to the repository's current
     * list without reloading it.
     */
    private fun updateCollectionsList() {
        localFilter()
    }
}
