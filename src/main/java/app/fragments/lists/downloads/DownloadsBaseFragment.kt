/*
 * Base screen for saved content: it loads entries from DownloadsStorage, shows a filter bar of
 * content types above them and hands the results to a subclass to display. With no selectedType it
 * loads every type except ANY and waits for all of them, and picking a filter opens a secondary
 * list. With a selectedType it loads that one type, and picking a filter reloads in place. initUI
 * must run first, since it creates filterBack, which startDownload and showNoContent use. Each
 * load goes through startDownload and ends in downloadCompleted.
 */
package app.fragments.lists.downloads

import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.BaseFragment
import app.fragments.books.BookDescriptionFragment
import app.fragments.ex.ExerciseDescriptionFragment
import app.fragments.podcasts.PodcastDescriptionFragment
import app.fragments.tr.TranslateDescriptionFragment
import app.fragments.vp.VideopuzzleDescriptionFragment
import app.layouts.FilterBar
import app.layouts.LineContainerLayout
import app.layouts.NoContentLayout
import app.callbacks2.AppTypography
import app.evsator.Book2 as BookPreview
import app.evsator.ContentType
import app.evsator.DownloadsResult
import app.evsator.ExercisePreview
import app.evsator.PodcastPreview
import app.evsator.TranslatePreview
import app.evsator.VideoPuzzleEntry
import app.parcel.ContentTypeNamer
import storage.DownloadsStorage
import localization.Strings

/**
 * A null selectedType means all-types mode; in single-type mode the filter listener replaces it
 * with the chosen type.
 */
abstract class DownloadsBaseFragment(
        private var selectedType: ContentType?
) : BaseFragment() {
    override val tabBarVisible = false

    override val title = Strings["saved_title"]

    /**
     * One DownloadsResult per loaded type; cleared at the start of every load.
     */
    private var downloadResult: List<DownloadsResult> = emptyList()

    lateinit var filterBack: LineContainerLayout
        private set

    private var noContentLayout: NoContentLayout? = null

    private var filterLayout: FilterBar? = null

    /**
     * Called from downloadCompleted only when a type is known, either the fixed selectedType or
     * the default option picked while building the filter bar.
     */
    abstract fun showDownloadResult(items: List<DownloadsResult>, selectedType: ContentType)

    /**
     * Called at the start of every load so the previous results are not left under the loader.
     */
    abstract fun removeRecyclerView()

    private fun downloadCompleted(){
        var selectedType = selectedType

        // In all-types mode the bar is rebuilt on every load, since startDownload drops it; in
        // single-type mode it is built once and kept.
        if(downloadResult.isNotEmpty()){
            if(filterLayout==null){
                // All-types mode offers every ContentType including ANY; single-type mode leaves
                // ANY out.
                val options =
                    if (selectedType==null) ContentType.entries.map {
                        Pair(ContentTypeNamer.name(it), it)
                    } else {
                        ContentType.entries.filter {it!= ContentType.ANY}.map {
                            Pair(ContentTypeNamer.name(it), it)
                        }
                    }

                // Falls back to the first option when no type was fixed, so the bar has an active
                // choice and the result can still be shown below.
                selectedType = this.selectedType ?: options.first().second

                val newFilterLayout = FilterBar(
                    AppTypography.screenWidth(),
                    options,
                    this.selectedType!=null
                )
                filterLayout = newFilterLayout

                newFilterLayout.setActiveFilters(listOf(selectedType))

                filterLayout?.setOnChangeFilterListener { filters ->
                    val type = filters.first() as ContentType
                    // In single-type mode the new type replaces selectedType and this screen
                    // reloads; in all-types mode the field stays null and a secondary list is
                    // pushed instead.
                    if (this.selectedType != null) {
                        this.selectedType = type
                        startDownload()
                    } else {
                        openTelteRen(type)
                    }
                }

                filterBack.addView(filterLayout)
            }
        } else {
            showNoContent()
        }

        // In all-types mode this stays null when the results were empty, so only the placeholder
        // shows.
        if(selectedType!=null) {
            showDownloadResult(downloadResult,selectedType)
        }
    }

    private fun removeNoContent(){
        noContentLayout?.let {
            this.layout.removeView(it)
        }

        this.noContentLayout=null
    }

    private fun startDownload(){
        // In all-types mode the bar is rebuilt from the new results, so the old one is removed.
        if(this.selectedType==null) {
            filterBack.removeAllViews()
            filterLayout = null
        }

        removeNoContent()
        removeRecyclerView()

        downloadResult = emptyList()

        showLoader()

        val selectedType = this.selectedType
        if (selectedType == null) {
            val callback = weakCallback { result: List<DownloadsResult> ->
                removeLoader()
                downloadResult = result
                downloadCompleted()
            }

            val types = ContentType.entries.filter { it != ContentType.ANY }
            var loadedCount = 0
            val results = ArrayList<DownloadsResult>()
            // Collects the result of every type and reports them once all types are loaded.
            val onTypeLoaded = { result: DownloadsResult ->
                results.add(result)
                loadedCount++
                if (loadedCount == types.size) {
                    // Results are kept in arrival order, and the callback runs when the count
                    // reaches the number of types, e.g. on the fourth result of four.
                    callback(results)
                }
            }
            for (type in types) {
                DownloadsStorage.load(type, onTypeLoaded)
            }
            return
        }

        val callback = weakCallback { result: DownloadsResult ->
            removeLoader()
            // The single result is wrapped in a list so downloadCompleted handles both modes
            // alike.
            downloadResult = listOf(result)
            downloadCompleted()
        }
        DownloadsStorage.load(selectedType) { result -> callback(result) }
    }

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()

        // Reloads whenever the fragment becomes active again, for example after returning from a
        // pushed screen.
        startDownload()
    }

    /**
     * A null item gets a no-op callback; otherwise the lambda opens that item's description screen
     * through previewCallbackLambda.
     */
    fun getPreviewCallback(data: Any?): (() -> Unit) {
        if (data == null) {
            return {}
        }
        return { previewCallbackLambda(data) }
    }

    override fun initUI() {

        filterBack= LineContainerLayout(-1, -2, null, 4)
        this.layout.addView(filterBack)

        val fragmentLayout = this.layout
        if (fragmentLayout != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(fragmentLayout)
            // filterBack is pinned to the top; showNoContent connects the placeholder below it.
            constraintSet.connect(filterBack.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.applyTo(fragmentLayout)
        }

        startDownload()
    }

    fun showNoContent() {
        // Does nothing if the placeholder is already shown, so repeated calls add only one view.
        if(noContentLayout==null) {
            noContentLayout = NoContentLayout(null, 3)

            this.layout.addView(noContentLayout)

            val fragmentLayout = this.layout
            if (fragmentLayout != null) {
                // Places the placeholder below the filter bar, filling the rest of the screen.
                val constraintSet = ConstraintSet()
                constraintSet.clone(fragmentLayout)
                constraintSet.connect(noContentLayout!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(noContentLayout!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.connect(noContentLayout!!.id, ConstraintSet.TOP, filterBack.id, ConstraintSet.BOTTOM)
                constraintSet.connect(noContentLayout!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.constrainWidth(noContentLayout!!.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.constrainHeight(noContentLayout!!.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.applyTo(fragmentLayout)
            }
        }
    }

    /**
     * Each preview type opens its own description screen keyed by one of its fields; any other
     * type does nothing.
     */
    private fun previewCallbackLambda(data: Any) {
        if(data is VideoPuzzleEntry){
            pushFragment( VideopuzzleDescriptionFragment(data.slug) )
        } else if(data is ExercisePreview){
            pushFragment( ExerciseDescriptionFragment(data.name) )
        } else if(data is TranslatePreview){
            pushFragment( TranslateDescriptionFragment(data.text) )
        } else if(data is BookPreview){
            pushFragment( BookDescriptionFragment(data.author) )
        } else if(data is PodcastPreview){
            pushFragment( PodcastDescriptionFragment(data.title) )
        }
    }

    private fun pushFragment(fragment: BaseFragment){
        val supportFragmentManager = requireActivity().supportFragmentManager
        Strings.addFragment(supportFragmentManager, fragment, true)
    }

    /**
     * Pushes a DownloadsSecondaryListFragment for the chosen type; the filter bar calls this in
     * all-types mode.
     */
    fun openTelteRen(type: ContentType){
        val supportFragmentManager = requireActivity().supportFragmentManager
        Strings.addFragment(supportFragmentManager, DownloadsSecondaryListFragment(type), true)
    }
}
