/*
 * Shows the dialogs part of the main catalog as a PrimaryCatalogListFragment of Card. The base
 * class runs the screen, and this subclass supplies the title, the loader, the navigation lambdas,
 * the cell class name and the filter and search flags. DialogCatalog.loadAll fetches the dialogs
 * content path and reports back through the base class's downloadCompleted and downloadError
 * handlers. Sub-list lambdas open a DialogsSubListFragment built from their arguments. A tapped
 * card opens either a start or a work screen, depending on its progress. The player's limit type
 * is DIALOGS after UI setup, and DialogCatalog's caches are cleared when the view is destroyed.
 */
package app.fragments.lists.mainCatalog

import app.evsator.Card
import app.evsator.DefaultTopics
import app.evsator.DialogCatalog
import app.evsator.Level
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.billing.LimitType
import app.fragments.dialogs.DialogStartFragment
import app.fragments.dialogs.DialogWorkFragment
import app.fragments.lists.telteRen.DialogsSubListFragment
import app.layouts.PERecyclerViewItems.mainCatalog.DialogViewItem
import player.PlayerHolder
import localization.Strings

class DialogsListFragment: PrimaryCatalogListFragment<Card>() {
    override val title: String = Strings.getString("dialogs_title")
    /**
     * Starts the dialogs download through DialogCatalog, with the base class's handlers as the
     * success and error callbacks.
     */
    override val requestMainCatalogCallback: () -> Unit = {
        val topics = DefaultTopics.topics
        DialogCatalog.loadAll("/content/dialogs", downloadCompleted(), downloadError())
    }
    override val openTelteRenWithPreviewsAndLevel: (String, String, Level) -> Unit = { title, previewsUrlParameters, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, DialogsSubListFragment(title, previewsUrlParameters, level), true)
    }
    override val openTelteRenWithGoalsAndLevelCallback: (List<app.evsator.ActivityType>, Level) -> Unit = { goals, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, DialogsSubListFragment(goals, level), true)
    }
    override val openTelteRenWithCompilationAndLevelCallback: (String, SectionModel, Level) -> Unit = { title, compilation, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, DialogsSubListFragment(title, compilation, level), true)
    }
    override val openTelteRenWithCategoryAndLevelCallback: (String, TextListModel, Level) -> Unit = { title, category, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, DialogsSubListFragment(title, category, level), true)
    }
    /**
     * The card's subtitle serves as the URL for either screen. Progress picks the screen: at
     * exactly 0 or 100 percent the dialog opens on DialogStartFragment, and any other value opens
     * DialogWorkFragment. For example, 45 leads to the work screen, while a finished dialog at 100
     * starts over on the start screen.
     */
    override val openPreviewCallback: (Card) -> Unit = {
        val url = it.subtitle;
        if (it.progressPercent == 0 || it.progressPercent == 100) {
            Strings.replaceFragment(requireActivity().supportFragmentManager, DialogStartFragment(url), true)
        } else {
            Strings.replaceFragment(requireActivity().supportFragmentManager, DialogWorkFragment(url), true)
        }
    }

    override val previewCellClassName: String = DialogViewItem::class.java.name
    private val needReload = true

    override val needFilters: Boolean = true
    override val needSearch: Boolean = true

    override fun initUI() {
        super.initUI()
        // Set after the base setup so the player carries the DIALOGS limit while this list is
        // shown.
        PlayerHolder.setLimitType(LimitType.DIALOGS)
    }

    override fun onDestroyView() {
        val topics = DefaultTopics.topics
        // Clears DialogCatalog's caches before the base class tears the view down.
        DialogCatalog.clearCaches()
        super.onDestroyView()
    }

}
