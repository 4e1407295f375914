/*
 * Loads the user's favorites and shows them under a filter bar, either for every type at once
 * (selectedType null) or for one chosen type. initUI pins the filter container to the top and
 * calls startDownload, which clears old views and results, shows the loader and calls
 * FavoriteEntityLoader. Success callbacks store the results and run downloadCompleted; failures
 * show a no-connection view whose retry reruns startDownload. downloadCompleted builds the filter
 * bar when needed, shows the empty view when nothing came back and hands results to the subclass's
 * showFavoriteResult. Preview taps go through getPreviewCallback to openPreview, which picks a
 * description screen by item class.
 */
package app.fragments.lists.favorite

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Book2
import app.evsator.ExercisePreview
import app.evsator.FavoriteEntityLoader
import app.evsator.FavoriteResult
import app.evsator.FavoriteType
import app.evsator.MusicTrack
import app.evsator.PodcastPreview
import app.evsator.ResultCallback
import app.evsator.TranslatePreview
import app.evsator.VideoPuzzleEntry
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
import localization.localize
import utils.replaceFragment
import kotlin.jvm.internal.Ref.IntRef
import app.billing.AppActions.openInBrowser
import titles.titleOf

/**
 * A null selectedType means all-types mode and stays null there, because onFilterItemsSelected
 * only reassigns it when it is already set.
 */
abstract class FavoriteBaseFragment(private var selectedType: FavoriteType?) : BaseFragment() {
    override val title: String = localize("catalog_favorite")

    override val tabBarVisible: Boolean = false

    private var noContentLayout: NoContentLayout? = null
    private var filterLayout: FilterBar? = null

    /**
     * Created in initUI before the first startDownload, which reads it, so no download may start
     * before initUI.
     */
    lateinit var filterBack: LineContainerLayout
        private set

    /**
     * Cleared at each download start so results from an earlier load never reach
     * downloadCompleted.
     */
    private var favoriteResult = emptyList<FavoriteResult>()

    private fun startDownload() {
        // In all-types mode the filter bar is dropped on every reload so downloadCompleted
        // rebuilds it; in single-type mode the bar from the first successful load is kept.
        if (selectedType == null) {
            filterBack.removeAllViews()
            filterLayout = null
        }
        removeNoContent()
        removeRecyclerView()
        favoriteResult = emptyList()
        showLoader()
        val selectedType = selectedType
        if (selectedType == null) {
            val callback = weakCallback(::onAllDownloaded)
            val onError = weakCallback(::onAllDownloadFailed)
            // Every type except ANY is loaded separately and the results are collected together
            val allTypes = FavoriteType.entries.filter { it != FavoriteType.ANY }
            // The counters and list are shared by every per-type request through one
            // ResultCallback, and a failed type reports null to it rather than calling onError
            // itself.
            val loadedCount = IntRef()
            val failedCount = IntRef()
            val downloadedResult = ArrayList<FavoriteResult>()
            val resultCallback = ResultCallback(loadedCount, downloadedResult, failedCount, allTypes, callback, onError)
            for (type in allTypes) {
                // Each type is requested with a limit of -1 here, against 1000 for a single chosen
                // type below.
                FavoriteEntityLoader.instance.loadFavorites(this, type, -1, resultCallback) { resultCallback(null) }
            }
        } else {
            val onSuccess = weakCallback(::onFilteredDownloaded)
            val onError = weakCallback(::onFilteredDownloadFailed)
            FavoriteEntityLoader.instance.loadFavorites(this, selectedType, 1000, onSuccess, onError)
        }
    }

    abstract fun showFavoriteResult(result: List<FavoriteResult>, type: FavoriteType)

    abstract fun removeRecyclerView()

    private fun downloadCompleted() {
        // This local may take a fallback below while the field itself stays unchanged.
        var selectedType = selectedType
        if (favoriteResult.isNotEmpty()) {
            if (filterLayout == null) {
                // All-types mode lists every entry, ANY included, in the bar; single-type mode
                // leaves ANY out.
                val types = (if (selectedType == null) FavoriteType.entries else FavoriteType.entries.filter { it != FavoriteType.ANY }).map {
                    it.titleOf to it
                }
                // In all-types mode the first entry of FavoriteType.entries becomes both the
                // active filter and the type passed to showFavoriteResult.
                selectedType = this.selectedType ?: types.first().second

                filterLayout = FilterBar(AppTypography.screenWidth(), types, this.selectedType != null).apply {
                    activeFilters = listOf(selectedType)

                    setOnChangeFilterListener { onFilterItemsSelected(it.filterIsInstance<FavoriteType>()) }

                    filterBack.addView(this)
                }
            }
        } else {
            showNoContent()
        }
        // All-types mode with no results leaves the local null, so only the empty view appears;
        // single-type mode always calls showFavoriteResult, even with an empty result after
        // showNoContent.
        if (selectedType != null) showFavoriteResult(favoriteResult, selectedType)
    }

    override fun initUI() {
        // Pinned to the top of the parent; the empty view and the subclass list are constrained to
        // its bottom.
        filterBack = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.addView(filterBack)
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.connect(filterBack.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.applyTo(layout)

        startDownload()
    }

    /**
     * A null item gets a no-op, so every cell can still be given a callback.
     */
    fun getPreviewCallback(item: Any?): () -> Unit =
        if (item == null) ({}) else {
            {
                openPreview(item)
            }
        }

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        // Each return to this fragment reruns the whole download, rebuilding the list from
        // scratch.
        startDownload()
    }

    fun showNoContent() {
        // The guard keeps a single empty view; removeNoContent clears the field so a later call
        // adds a fresh one.
        if (noContentLayout == null) {
            val noContent = NoContentLayout()
            noContentLayout = noContent
            layout.addView(noContent)
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.connect(noContent.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(noContent.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(noContent.id, ConstraintSet.TOP, filterBack.id, ConstraintSet.BOTTOM)
            constraintSet.connect(noContent.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.constrainWidth(noContent.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.constrainHeight(noContent.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.applyTo(layout)
        }
    }

    private fun removeNoContent() {
        noContentLayout?.let { layout.removeView(it) }
        noContentLayout = null
    }

    private fun onAllDownloaded(result: List<FavoriteResult>) {
        removeLoader()
        favoriteResult = result
        downloadCompleted()
    }

    private fun onFilteredDownloaded(result: FavoriteResult) {
        removeLoader()
        // The single-type load yields one FavoriteResult, wrapped in a list so downloadCompleted
        // treats both modes alike.
        favoriteResult = listOf(result)
        downloadCompleted()
    }

    private fun onAllDownloadFailed() {
        removeLoader()
        downloadError()
    }

    private fun onFilteredDownloadFailed() {
        removeLoader()
        downloadError()
    }

    private fun downloadError() {
        // Retry runs startDownload again, which first clears the current views.
        showNoConnection { startDownload() }
    }

    private fun onFilterItemsSelected(items: List<FavoriteType>) {
        // Only the first selected filter is used; first() throws on an empty list.
        val selected = items.first()
        if (selectedType != null) {
            selectedType = selected
            startDownload()
        } else {
            // In all-types mode this screen keeps the full list and opens
            // FavoriteSecondaryListFragment for the picked type instead.
            openTelteRen(selected)
        }
    }

    fun openTelteRen(type: FavoriteType) {
        requireActivity().supportFragmentManager.replaceFragment(FavoriteSecondaryListFragment(type), true)
    }

    private fun openPreview(item: Any) {
        // Items of any other class do nothing; a MusicTrack opens its url in a browser instead of
        // a screen.
        when (item) {
            is VideoPuzzleEntry -> pushFragment(VideopuzzleDescriptionFragment(item.slug))
            is ExercisePreview -> pushFragment(ExerciseDescriptionFragment(item.name))
            is TranslatePreview -> pushFragment(TranslateDescriptionFragment(item.text))
            is Book2 -> pushFragment(BookDescriptionFragment(item.author))
            is PodcastPreview -> pushFragment(PodcastDescriptionFragment(item.title))
            is MusicTrack -> openInBrowser(item.url)
        }
    }

    private fun pushFragment(fragment: BaseFragment) {
        requireActivity().supportFragmentManager.replaceFragment(fragment, true)
    }
}
