/*
 * Shows books in a secondary catalog list narrowed by a Level2. Each constructor passes one kind
 * of source and the level to SecondaryCatalogListFragment: a query string, a list of ActivityType
 * goals, a SectionModel compilation or a TextListModel category. Each source kind has a matching
 * request lambda that forwards the source and the level to a different MainCatalog loader on the
 * "/content/books" path. All four loaders get the same resetPage and the same results of
 * downloadCompleted() and downloadError(). Tapping a book opens its description screen, and
 * tearing down the view clears MainCatalog's caches.
 */
package app.fragments.lists.telteRen

import app.evsator.Book2
import app.evsator.Level2
import app.evsator.MainCatalog
import app.evsator.SectionModel
import app.evsator.ActivityType
import app.evsator.TextListModel
import app.fragments.books.BookDescriptionFragment
import app.layouts.PERecyclerViewItems.mainCatalog.BookViewItem
import app.layouts.PERecyclerViewItems.telteRen.BookSubViewItem
import content.ContentRepository
import localization.localized
import utils.showFragment

/**
 * Book list below the main catalog, filtered by Level2. Each constructor picks the source
 * handed to the base class: a query string, tags, a compilation section or a text-list category.
 */
class BookSubListFragment : SecondaryCatalogListFragment<Book2, Level2> {
    constructor(
        title: String,
        previewsUrlParameters: String,
        level: Level2
    ) : super(title, previewsUrlParameters, level)

    constructor(goals: List<ActivityType>, level: Level2) : super(goals, level)
    constructor(
        title: String, compilation: SectionModel, level: Level2
    ) : super(title, compilation, level)

    constructor(
        title: String,
        category: TextListModel,
        level: Level2
    ) : super(title, category, level)

    override val hideFilters: Boolean = false

    override val title: String = localized("books_title")


    /**
     * The parameter string and level reach loadByQuery unchanged, with this fragment as the first
     * argument; the three lambdas below follow the same argument order and differ only in the
     * loader and the source type.
     */
    override val requestPreviewsAndFilter: Function2<String, Level2, Unit> =
        { previewsUrlParameters, level ->
            MainCatalog.instance.loadByQuery(
                this,
                "/content/books", resetPage, previewsUrlParameters, level,
                downloadCompleted(), downloadError()
            )
        }

    override val requestGoalsAndFilter: Function2<List<ActivityType>, Level2, Unit> =
        { goals, level ->
            MainCatalog.instance.loadByTags(
                this,
                "/content/books",
                resetPage,
                goals,
                level,
                downloadCompleted(),
                downloadError()
            )
        }

    override val requestCompilationAndFilter: Function2<SectionModel, Level2, Unit> =
        { compilation, level ->
            MainCatalog.instance.loadWithConfig(
                this,
                "/content/books",
                resetPage,
                compilation,
                level,
                downloadCompleted(),
                downloadError()
            )
        }

    override val requestCategoryAndFilter: Function2<TextListModel, Level2, Unit> =
        { category, level ->
            MainCatalog.instance.loadWithFilters(
                this,
                "/content/books", resetPage, category, level, downloadCompleted(), downloadError()
            )
        }

    /**
     * The description screen is built from the preview's author field, not from the whole Book2,
     * and is shown with true as the second showFragment argument.
     */
    override val openPreviewCallback: Function1<Book2, Unit> = { preview ->
        requireActivity().supportFragmentManager.showFragment(
            BookDescriptionFragment(preview.author),
            true
        )
    }

    /**
     * The tablet flag picks the main-catalog cell class; phones get the narrower sub-list cell,
     * passed by class name.
     */
    override val cellClassName: String = if (tablet) {
        BookViewItem::class.java.name
    } else {
        BookSubViewItem::class.java.name
    }

    override val additionalDownloadEnabled: Boolean = true

    override val filters: MutableList<Pair<String, Level2>> = ContentRepository.levelFilters()

    /**
     * The caches are cleared before the base teardown runs, and MainCatalog.instance is reached
     * statically, so this affects every user of that same instance.
     */
    override fun onDestroyView() {
        MainCatalog.instance.clearCaches()
        super.onDestroyView()
    }

}
