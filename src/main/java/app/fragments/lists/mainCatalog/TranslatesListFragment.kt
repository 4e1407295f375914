/*
 * Fills in the translation-specific parts of the shared catalog list base class. It supplies the
 * title, the row view class name, the filter and search flags, and the callbacks the base class
 * calls. Catalog loading goes through GrammarContentSource for "/content/writings", with the base
 * class's downloadCompleted() and downloadError() as handlers. Each drill-down callback builds a
 * TranslatesSubListFragment through a different constructor (title and url, goals, a SectionModel
 * or a TextListModel) together with the chosen level. A preview tap opens
 * TranslateDescriptionFragment instead. The player limit type is set when the UI is built, and
 * GrammarContentSource caches are dropped when the view goes away.
 */
package app.fragments.lists.mainCatalog

import app.evsator.ActivityType as Goal2
import app.evsator.GrammarContentSource
import app.evsator.GrammarTopics
import app.evsator.Level2
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.evsator.TranslatePreview
import app.fragments.lists.telteRen.TranslatesSubListFragment
import app.fragments.tr.TranslateDescriptionFragment
import app.layouts.PERecyclerViewItems.mainCatalog.TranslateViewItem
import app.billing.LimitType
import player.PlayerHolder
import localization.Strings

class TranslatesListFragment : PrimaryCatalogListFragment<TranslatePreview>() {
    override val title: String = Strings.localize("translates_title")

    /**
     * The base class calls this when it needs catalog data; the lambda forwards to the private
     * requestMainCatalog, so the load starts only when the base invokes it.
     */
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

    override val openPreviewCallback: (TranslatePreview) -> Unit = { preview -> openPreviewDescription(preview) }

    /**
     * The base class receives the row type as a fully qualified class name string, not as a class
     * reference.
     */
    override val previewCellClassName: String = TranslateViewItem::class.java.name

    private val needReload: Boolean = true

    override val needFilters: Boolean = true

    override val needSearch: Boolean = true

    override fun initUI() {
        super.initUI()
        // Runs after the base setup, so each time the UI is initialized PlayerHolder is switched
        // to the TRANSLATE limit type.
        PlayerHolder.setLimitType(LimitType.TRANSLATE)
    }

    override fun onDestroyView() {
        // touches GrammarTopics so that it is initialized
        GrammarTopics.topics
        // Clearing happens before super.onDestroyView(), so the cached catalog content does not
        // outlive this view.
        GrammarContentSource.clearCaches()
        super.onDestroyView()
    }

    private fun requestMainCatalog() {
        // touches GrammarTopics so that it is initialized
        GrammarTopics.topics
        // downloadCompleted() and downloadError() are evaluated here, at request time, and their
        // results are handed to loadAll as the success and failure handlers.
        GrammarContentSource
            .loadAll(
                "/content/writings",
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
            TranslatesSubListFragment(title, compilation, level),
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
            TranslatesSubListFragment(title, textList, level),
            true
        )
    }

    private fun openGoalsTelteRen(goals: List<Goal2>, level: Level2) {
        Strings.showFragment(
            requireActivity().supportFragmentManager,
            TranslatesSubListFragment(goals, level),
            true
        )
    }

    private fun openPreviewsTelteRen(title: String, url: String, level: Level2) {
        Strings.showFragment(
            requireActivity().supportFragmentManager,
            TranslatesSubListFragment(title, url, level),
            true
        )
    }

    /**
     * Only the preview's text is passed on; the description screen gets no level and no other
     * preview field.
     */
    private fun openPreviewDescription(preview: TranslatePreview) {
        Strings.showFragment(
            requireActivity().supportFragmentManager,
            TranslateDescriptionFragment(preview.text),
            true
        )
    }

}
