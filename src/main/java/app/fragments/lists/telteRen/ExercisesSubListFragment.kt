/*
 * Loads lesson previews from "/content/lessons" into a secondary catalog list, filtered by a
 * Level2 level. Each constructor gives the base class one kind of source: URL parameters, goals, a
 * compilation or a category. The matching request hook forwards that source, the level and
 * resetPage to a LessonCatalog loader, together with the base's completion and error callbacks.
 * Further page loads are enabled, and onDestroyView clears the LessonCatalog caches.
 */
package app.fragments.lists.telteRen

import app.fragments.ex.ExerciseDescriptionFragment
import app.layouts.PERecyclerViewItems.mainCatalog.ExerciseViewItem
import app.layouts.PERecyclerViewItems.telteRen.ExerciseSubViewItem
import app.evsator.Level2
import app.evsator.ExercisePreview
import app.evsator.LessonCatalog
import app.evsator.SectionModel
import app.evsator.ActivityType
import app.evsator.TextListModel
import localization.Strings
import content.ContentRepository

class ExercisesSubListFragment : SecondaryCatalogListFragment<ExercisePreview, Level2> {
    override val hideFilters: Boolean = false

    override val title: String = Strings.localized("grammar_new_name")

    /**
     * Forwards the raw query parameters unchanged to the query loader.
     */
    override val requestPreviewsAndFilter: (String, Level2) -> Unit = { previewsUrlParameters, level ->
        LessonCatalog.loadByQuery(
            this,
            "/content/lessons",
            resetPage,
            previewsUrlParameters,
            level,
            downloadCompleted(),
            downloadError()
        )
    }

    /**
     * The goal list is used as tags for the load.
     */
    override val requestGoalsAndFilter: (List<ActivityType>, Level2) -> Unit = { goals, level ->
        LessonCatalog.loadByTags(
            this,
            "/content/lessons",
            resetPage,
            goals,
            level,
            downloadCompleted(),
            downloadError()
        )
    }

    /**
     * The compilation's configuration drives the load.
     */
    override val requestCompilationAndFilter: (SectionModel, Level2) -> Unit = { compilation, level ->
        LessonCatalog.loadWithConfig(
            this,
            "/content/lessons",
            resetPage,
            compilation,
            level,
            downloadCompleted(),
            downloadError()
        )
    }

    /**
     * The category is applied as a filter for the load.
     */
    override val requestCategoryAndFilter: (TextListModel, Level2) -> Unit = { category, level ->
        LessonCatalog.loadWithFilters(
            this,
            "/content/lessons",
            resetPage,
            category,
            level,
            downloadCompleted(),
            downloadError()
        )
    }

    /**
     * Only the preview's name is passed on, so the description screen resolves the exercise
     * itself.
     */
    override val openPreviewCallback: (ExercisePreview) -> Unit = { preview ->
        Strings.pushFragment(
            requireActivity().supportFragmentManager,
            ExerciseDescriptionFragment(preview.name),
            true
        )
    }

    /**
     * Tablets use the main catalog cell, and phones use the compact sub-list cell.
     */
    override val cellClassName: String =
        (if (tablet) ExerciseViewItem::class.java else ExerciseSubViewItem::class.java).name

    /**
     * Further downloads are enabled, so the hooks can run more than once, and each run forwards
     * the base's current resetPage value.
     */
    override val additionalDownloadEnabled: Boolean = true

    /**
     * Each pair's Level2 is what the hooks receive as their second argument.
     */
    override val filters: List<Pair<String, Level2>> = ContentRepository.levelFilters()

    /**
     * The three-argument constructors also set the title passed to the base class, and the goals
     * constructor passes none.
     */
    constructor(title: String, previewsUrlParameters: String, level: Level2) : super(title, previewsUrlParameters, level) {}
    constructor(goals: List<ActivityType>, level: Level2) : super(goals, level) {}
    constructor(title: String, compilation: SectionModel, level: Level2) : super(
        title,
        compilation,
        level
    ) {
    }

    constructor(title: String, category: TextListModel, level: Level2) : super(
        title,
        category,
        level
    ) {
    }

    override fun onDestroyView() {
        // The loader caches are cleared before the base teardown, so reopening this list loads
        // fresh data.
        LessonCatalog.clearCaches()
        super.onDestroyView()
    }
}
