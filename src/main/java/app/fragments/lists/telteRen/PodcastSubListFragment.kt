/*
 * Shows a podcast catalog list on top of the generic secondary catalog list, with PodcastPreview
 * items and Level2 filters. Each of the four request lambdas passes the same "/content/podcasts"
 * path, the current resetPage flag and the base class's completion and error callbacks to a
 * different PodcastFeed loader. The base class's startDownload chooses which lambda to call.
 */
package app.fragments.lists.telteRen

import app.evsator.ActivityType
import app.evsator.Level2
import app.evsator.PodcastFeed
import app.evsator.PodcastPreview
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.fragments.podcasts.PodcastDescriptionFragment
import app.layouts.PERecyclerViewItems.mainCatalog.PodcastViewItem
import app.layouts.PERecyclerViewItems.telteRen.PodcastSubViewItem
import content.ContentRepository
import localization.localized
import utils.showFragment

class PodcastSubListFragment : SecondaryCatalogListFragment<PodcastPreview, Level2> {
    /**
     * This is a fixed localized string. The title passed to the constructors goes separately to
     * the base class, which shows it in its own inner label.
     */
    override val title = "podcasts".localized()

    constructor(title: String, previewsUrlParameters: String, level: Level2):
            super(title, previewsUrlParameters, level)
    constructor(goals: List<ActivityType>, level: Level2):
            super(goals, level)
    constructor(title: String, compilation: SectionModel, level: Level2):
            super(title, compilation, level)
    constructor(title: String, category: TextListModel, level: Level2):
            super(title, category, level)

    override val hideFilters = false
    /**
     * resetPage is read each time the lambda runs, so it is true whenever the list has just been
     * cleared or is still empty.
     */
    override val requestPreviewsAndFilter: (String, Level2) -> Unit =
        { previewsUrlParameters: String, level: Level2 ->
            PodcastFeed.loadByQuery(
                this, "/content/podcasts",
                resetPage, previewsUrlParameters, level, downloadCompleted(),
                downloadError()
            )
        }

    override val requestGoalsAndFilter: (List<ActivityType>, Level2) -> Unit =
        { goals: List<ActivityType>, level: Level2 ->
            PodcastFeed.loadByTags(
                this, "/content/podcasts",
                resetPage, goals, level, downloadCompleted(),
                downloadError()
            )
        }

    override val requestCompilationAndFilter: (SectionModel, Level2) -> Unit = { compilation, level ->
        PodcastFeed.loadWithConfig(
            this, "/content/podcasts",
            resetPage, compilation, level, downloadCompleted(),
            downloadError()
        )
    }

    override val requestCategoryAndFilter: (TextListModel, Level2) -> Unit = { category, level ->
        PodcastFeed.loadWithFilters(
            this, "/content/podcasts",
            resetPage, category, level, downloadCompleted(),
            downloadError()
        )
    }

    override val openPreviewCallback: (PodcastPreview) -> Unit = { preview ->
        val supportFragmentManager = requireActivity().supportFragmentManager
        showFragment(supportFragmentManager,
            PodcastDescriptionFragment(preview.title),
            true
        )
    }

    /**
     * Tablets reuse the main catalog's cell type and phones get the sub-list cell. Only the class
     * name is kept, and the base class puts it into each data item.
     */
    override val cellClassName = if (tablet) {
        PodcastViewItem::class.java
    } else {
        PodcastSubViewItem::class.java
    }.name

    override val additionalDownloadEnabled = true

    override val filters = ContentRepository.levelFilters()

    override fun onDestroyView() {
        // Leaving the view also drops PodcastFeed's caches before the base teardown runs.
        PodcastFeed.clearCaches()
        super.onDestroyView()
    }
}
