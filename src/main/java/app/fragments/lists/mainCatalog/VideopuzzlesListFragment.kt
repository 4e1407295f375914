/*
 * Fills in the video puzzle parts of the shared catalog list base class, in the same pattern as
 * the translation list. It gives the base class a title, the row class name, the filter and search
 * flags, and callbacks. Catalog loading goes through VideoPuzzleCatalog for
 * "/content/videopuzzles". The drill-down callbacks open VideopuzzlesSubListFragment through its
 * title and url, goals, SectionModel or TextListModel constructor, each with the chosen level. An
 * entry tap opens VideopuzzleDescriptionFragment. Building the UI sets the VIDEOPUZZLE limit type,
 * and destroying the view clears VideoPuzzleCatalog caches without touching grammar data.
 */
package app.fragments.lists.mainCatalog

import app.evsator.ActivityType as Goal2
import app.evsator.Level2
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.evsator.VideoPuzzleCatalog
import app.evsator.VideoPuzzleEntry
import app.fragments.lists.telteRen.VideopuzzlesSubListFragment
import app.fragments.vp.VideopuzzleDescriptionFragment
import app.layouts.PERecyclerViewItems.mainCatalog.VideopuzzleViewItem
import app.billing.LimitType
import player.PlayerHolder
import localization.Strings

class VideopuzzlesListFragment : PrimaryCatalogListFragment<VideoPuzzleEntry>() {
    override val title: String = Strings.localize("videopuzzles")

    override val requestMainCatalogCallback: () -> Unit = { requestMainCatalog() }

    override val openTelteRenWithPreviewsAndLevel: (
        String,
        String,
        Level2
    ) -> Unit = { title, url, level -> openPreviewsTelteRen(title, url, level) }

    override val openTelteRenWithGoalsAndLevelCallback: (
        List<Goal2>,
        Level2
    ) -> Unit = { goals, level -> openGoalsTelteRen(goals, level) }

    override val openTelteRenWithCompilationAndLevelCallback: (
        String,
        SectionModel,
        Level2
    ) -> Unit = { title, compilation, level -> openCompilationTelteRen(title, compilation, level) }

    override val openTelteRenWithCategoryAndLevelCallback: (
        String,
        TextListModel,
        Level2
    ) -> Unit = { title, textList, level -> openCategoryTelteRen(title, textList, level) }

    /**
     * The base class passes the tapped entry, and the lambda forwards it unchanged to
     * openPreviewDescription.
     */
    override val openPreviewCallback: (VideoPuzzleEntry) -> Unit = { entry -> openPreviewDescription(entry) }

    /**
     * As with the other catalog lists, the row type is handed over as a class name string.
     */
    override val previewCellClassName: String = VideopuzzleViewItem::class.java.name

    private val needReload: Boolean = true

    override val needFilters: Boolean = true

    override val needSearch: Boolean = true

    override fun initUI() {
        super.initUI()
        // Set after super.initUI(), so any limit type the base setup applies is replaced by
        // VIDEOPUZZLE while this list is built.
        PlayerHolder.setLimitType(LimitType.VIDEOPUZZLE)
    }

    override fun onDestroyView() {
        // Caches are dropped before the base teardown runs, so the cached puzzle catalog does not
        // outlive this view.
        VideoPuzzleCatalog.clearCaches()
        super.onDestroyView()
    }

    private fun requestMainCatalog() {
        // downloadCompleted() and downloadError() are called at request time, and the handlers
        // they return receive the load result or failure.
        VideoPuzzleCatalog.loadAll(
            "/content/videopuzzles",
            downloadCompleted(),
            downloadError()
        )
    }

    private fun openCompilationTelteRen(
        title: String,
        compilation: SectionModel,
        level: Level2
    ) {
        Strings.showFragment(
            requireActivity().supportFragmentManager,
            VideopuzzlesSubListFragment(title, compilation, level),
            true
        )
    }

    private fun openCategoryTelteRen(
        title: String,
        textList: TextListModel,
        level: Level2
    ) {
        Strings.showFragment(
            requireActivity().supportFragmentManager,
            VideopuzzlesSubListFragment(title, textList, level),
            true
        )
    }

    private fun openGoalsTelteRen(goals: List<Goal2>, level: Level2) {
        Strings.showFragment(
            requireActivity().supportFragmentManager,
            VideopuzzlesSubListFragment(goals, level),
            true
        )
    }

    private fun openPreviewsTelteRen(title: String, url: String, level: Level2) {
        Strings.showFragment(
            requireActivity().supportFragmentManager,
            VideopuzzlesSubListFragment(title, url, level),
            true
        )
    }

    /**
     * Only the entry's slug is passed; the description screen looks up everything else from it and
     * gets no level.
     */
    private fun openPreviewDescription(entry: VideoPuzzleEntry) {
        Strings.showFragment(
            requireActivity().supportFragmentManager,
            VideopuzzleDescriptionFragment(entry.slug),
            true
        )
    }

}
