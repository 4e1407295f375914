/*
 * Shows dialogs in a secondary catalog list narrowed by a Level2, mirroring the book list. Four
 * constructors pass a query string, ActivityType goals, a SectionModel compilation or a
 * TextListModel category, plus the level, to the base class. Four request lambdas send each source
 * kind to the matching DialogCatalog loader on "/content/dialogs", with the shared resetPage and
 * completion and error callbacks. Tapping a card opens one of two dialog screens, depending on its
 * progress. Tearing down the view clears DialogCatalog's caches.
 */
package app.fragments.lists.telteRen

import app.evsator.Card
import app.evsator.Level2
import app.evsator.DialogCatalog
import app.evsator.SectionModel
import app.evsator.ActivityType
import app.evsator.TextListModel
import app.fragments.dialogs.DialogStartFragment
import app.fragments.dialogs.DialogWorkFragment
import app.layouts.PERecyclerViewItems.mainCatalog.DialogViewItem
import app.layouts.PERecyclerViewItems.telteRen.DialogSubViewItem
import content.ContentRepository
import localization.localized
import utils.showFragment

/**
 * Dialog list below the main catalog, filtered by Level2. The constructors match the book
 * list: query string, tags, compilation section or text-list category.
 */
class DialogsSubListFragment : SecondaryCatalogListFragment<Card, Level2> {
    constructor(title: String, previewsUrlParameters: String, level: Level2) : super(
        title, previewsUrlParameters, level
    )

    constructor(goals: List<ActivityType>, level: Level2) : super(goals, level)

    constructor(
        title: String, compilation: SectionModel, level: Level2
    ) : super(title, compilation, level)

    constructor(title: String, category: TextListModel, level: Level2) : super(
        title, category, level
    )

    override val hideFilters: Boolean = false

    override val title: String = localized("dialogs_title")

    /**
     * Arguments go in the same order as in the book list (fragment, path, resetPage, source,
     * level, completion, error), so the two lists can be changed side by side.
     */
    override val requestPreviewsAndFilter: Function2<String, Level2, Unit> =
        { previewsUrlParameters, level ->
            DialogCatalog.loadByQuery(
                this,
                "/content/dialogs",
                resetPage,
                previewsUrlParameters,
                level,
                downloadCompleted(),
                downloadError()
            )
        }

    override val requestGoalsAndFilter: Function2<List<ActivityType>, Level2, Unit> =
        { goals, level ->
            DialogCatalog.loadByTags(
                this,
                "/content/dialogs",
                resetPage,
                goals,
                level,
                downloadCompleted(),
                downloadError()
            )
        }

    override val requestCompilationAndFilter: Function2<SectionModel, Level2, Unit> =
        { compilation, level ->
            DialogCatalog.loadWithConfig(
                this,
                "/content/dialogs",
                resetPage,
                compilation,
                level,
                downloadCompleted(),
                downloadError()
            )
        }

    override val requestCategoryAndFilter: Function2<TextListModel, Level2, Unit> =
        { category, level ->
            DialogCatalog.loadWithFilters(
                this,
                "/content/dialogs",
                resetPage,
                category,
                level,
                downloadCompleted(),
                downloadError()
            )
        }


    /**
     * Both target screens are built from the card's subtitle alone. Only progressPercent decides
     * which one is pushed.
     */
    override val openPreviewCallback: Function1<Card, Unit> = { preview ->
        val subtitle = preview.subtitle
        // A rating of 0 or 100 opens the start screen, any other the work screen
        if ((preview.progressPercent == 0) || (preview.progressPercent == 100)) {
            requireActivity().supportFragmentManager
                .showFragment(DialogStartFragment(subtitle), true)
        } else {
            // Example: a card at progressPercent 45 fails both equality checks and lands here.
            // Values outside 0 to 100 also land here, because only the exact values 0 and 100 are
            // tested.
            requireActivity().supportFragmentManager
                .showFragment(DialogWorkFragment(subtitle), true)
        }
    }

    /**
     * On tablets the main-catalog dialog cell is reused; on phones the sub-list cell is used,
     * passed by class name.
     */
    override val cellClassName: String = if (tablet) {
        DialogViewItem::class.java.name
    } else {
        DialogSubViewItem::class.java.name
    }

    override val additionalDownloadEnabled: Boolean = true

    override val filters: MutableList<Pair<String, Level2>> = ContentRepository.levelFilters()

    /**
     * DialogCatalog is reached statically, so clearing its caches here affects any other list that
     * uses it. This runs before the base class tears down the view.
     */
    override fun onDestroyView() {
        DialogCatalog.clearCaches()
        super.onDestroyView()
    }
}
