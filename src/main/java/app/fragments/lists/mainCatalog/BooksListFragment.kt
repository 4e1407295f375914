/*
 * Shows the books part of the main catalog as a PrimaryCatalogListFragment of Book2. The base
 * class runs the screen, and this subclass plugs in the title, the loader, the navigation lambdas,
 * the cell class name and the filter and search flags. Data comes from
 * MainCatalog.instance.loadAll, which reports back through the base class's downloadCompleted and
 * downloadError handlers. Each sub-list lambda replaces the screen with a BookSubListFragment
 * built from its arguments. A tapped book opens a BookDescriptionFragment. The player's limit type
 * is set to BOOKS once the UI is built, and the catalog's caches are cleared when the view is
 * destroyed.
 */
package app.fragments.lists.mainCatalog

import app.evsator.Book2
import app.evsator.GenreCatalog
import app.evsator.Level
import app.evsator.MainCatalog
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.billing.LimitType
import app.fragments.books.BookDescriptionFragment
import app.fragments.lists.telteRen.BookSubListFragment
import app.layouts.PERecyclerViewItems.mainCatalog.BookViewItem
import player.PlayerHolder
import localization.Strings

class BooksListFragment: PrimaryCatalogListFragment<Book2>() {
    override val title: String = Strings.getString("books_title")
    /**
     * Loads the books content path through the shared MainCatalog instance and hands the base
     * class's completion and error handlers to it as callbacks.
     */
    override val requestMainCatalogCallback: () -> Unit = {
        val genres = GenreCatalog.genres
        MainCatalog.instance.loadAll("/content/books", downloadCompleted(), downloadError())
    }

    override val openTelteRenWithPreviewsAndLevel: (String, String, Level) -> Unit = {
            title, previewsUrlParameters, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, BookSubListFragment(title, previewsUrlParameters, level), true)
    }
    override val openTelteRenWithGoalsAndLevelCallback: (List<app.evsator.ActivityType>, Level) -> Unit = {
            goals, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, BookSubListFragment(goals, level), true)
    }
    override val openTelteRenWithCompilationAndLevelCallback: (String, SectionModel, Level) -> Unit = {
            title, compilation, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, BookSubListFragment(title, compilation, level), true)
    }
    override val openTelteRenWithCategoryAndLevelCallback: (String, TextListModel, Level) -> Unit = {
            title, category, level ->
            Strings.replaceFragment(requireActivity().supportFragmentManager, BookSubListFragment(title, category, level), true)
    }
    /**
     * Opens the description screen for the tapped book, passing the book's author field as its
     * argument.
     */
    override val openPreviewCallback: (Book2) -> Unit = {
        Strings.replaceFragment(requireActivity().supportFragmentManager, BookDescriptionFragment(it.author), true)
    }

    override val previewCellClassName: String = BookViewItem::class.java.name
    private val needReload = true

    override val needFilters = true
    override val needSearch = true

    override fun initUI() {
        super.initUI()
        // Runs only after the base class has built the UI, so the BOOKS limit is applied to the
        // player on top of whatever the base setup did.
        PlayerHolder.setLimitType(LimitType.BOOKS)
    }

    override fun onDestroyView() {
        val genres = GenreCatalog.genres
        // Empties the shared MainCatalog caches before the base class runs its own teardown of the
        // view.
        MainCatalog.instance.clearCaches()
        super.onDestroyView()
    }
}
