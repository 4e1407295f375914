/*
 * Podcast version of the main catalog screen. It asks the podcast feed for "/content/podcasts" and
 * passes the base class's completion and error handlers, so the base class builds and shows the
 * resulting rows. Each navigation callback opens a podcast sub-list or description screen on the
 * activity's fragment manager. During setup the player's limit type is set to podcasts. When the
 * view is destroyed, the feed's caches are cleared.
 */
package app.fragments.lists.mainCatalog

import app.evsator.PodcastFeed
import app.evsator.ActivityType as Goal
import app.evsator.Level
import app.evsator.PodcastPreview
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.fragments.lists.telteRen.PodcastSubListFragment
import app.fragments.podcasts.PodcastDescriptionFragment
import app.layouts.PERecyclerViewItems.mainCatalog.PodcastViewItem
import app.billing.LimitType
import player.PlayerHolder
import localization.localize
import utils.showFragment

class PodcastsListFragment : PrimaryCatalogListFragment<PodcastPreview>() {
    override val title: String = "podcasts".localize()
    override val requestMainCatalogCallback: () -> Unit = {
        PodcastFeed.loadAll("/content/podcasts", downloadCompleted(), downloadError())
    }

    override val openTelteRenWithPreviewsAndLevel: (String, String, Level) -> Unit =
        { title, previewsUrlParameters, level -> showFragment(requireActivity().supportFragmentManager, PodcastSubListFragment(title, previewsUrlParameters, level), true) }

    override val openTelteRenWithGoalsAndLevelCallback: (List<Goal>, Level) -> Unit =
        { goals, level -> showFragment(requireActivity().supportFragmentManager, PodcastSubListFragment(goals, level), true) }

    override val openTelteRenWithCompilationAndLevelCallback: (String, SectionModel, Level) -> Unit =
        { title, compilation, level -> showFragment(requireActivity().supportFragmentManager, PodcastSubListFragment(title, compilation, level), true) }

    override val openTelteRenWithCategoryAndLevelCallback: (String, TextListModel, Level) -> Unit =
        { title, category, level -> showFragment(requireActivity().supportFragmentManager, PodcastSubListFragment(title, category, level), true) }

    override val openPreviewCallback: (PodcastPreview) -> Unit =
        { showFragment(requireActivity().supportFragmentManager, PodcastDescriptionFragment(it.title), true) }

    override val previewCellClassName: String = PodcastViewItem::class.java.name

    private val needReload: Boolean = true

    override val needFilters: Boolean = true

    override val needSearch: Boolean = true

    override fun initUI() {
        super.initUI()
        // Set after super.initUI() so the base layout and filters already exist when the player
        // limit changes.
        PlayerHolder.limitType = LimitType.PODCASTS
    }

    override fun onDestroyView() {
        // Caches are dropped before the base teardown, so the next view starts from a fresh load.
        PodcastFeed.clearCaches()
        super.onDestroyView()
    }
}
