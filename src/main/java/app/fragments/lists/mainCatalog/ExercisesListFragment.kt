/*
 * Shows the grammar exercises part of the main catalog as a PrimaryCatalogListFragment of
 * ExercisePreview. The base class runs the screen, and this subclass fills in the title, the
 * loader, the navigation lambdas, the cell class name and the filter and search flags.
 * LessonCatalog.loadAll fetches the lessons content path and reports back through the base class's
 * downloadCompleted and downloadError handlers. Sub-list lambdas open an ExercisesSubListFragment
 * built from their arguments. A tapped preview opens an ExerciseDescriptionFragment. The player's
 * limit type is GRAMMAR after UI setup, and LessonCatalog's caches are cleared when the view is
 * destroyed.
 */
package app.fragments.lists.mainCatalog

import app.evsator.ExercisePreview
import app.evsator.LessonCatalog
import app.evsator.Level
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.evsator.TopicCatalog
import app.billing.LimitType
import app.fragments.ex.ExerciseDescriptionFragment
import app.fragments.lists.telteRen.ExercisesSubListFragment
import app.layouts.PERecyclerViewItems.mainCatalog.ExerciseViewItem
import player.PlayerHolder
import localization.Strings

class ExercisesListFragment: PrimaryCatalogListFragment<ExercisePreview>() {
    override val title: String = Strings.getString("grammar_new_name")
    /**
     * Loads the lessons content path through LessonCatalog and passes the base class's handlers as
     * the completion and error callbacks.
     */
    override val requestMainCatalogCallback: () -> Unit = {
        val topics = TopicCatalog.topics
        LessonCatalog.loadAll("/content/lessons", downloadCompleted(), downloadError())
    }
    override val openTelteRenWithPreviewsAndLevel: (String, String, Level) -> Unit = {
            title, previewsUrlParameters, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, ExercisesSubListFragment(title, previewsUrlParameters, level), true)
    }
    override val openTelteRenWithGoalsAndLevelCallback: (List<app.evsator.ActivityType>, Level) -> Unit = {
            goals, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, ExercisesSubListFragment(goals, level), true)
    }
    override val openTelteRenWithCompilationAndLevelCallback: (String, SectionModel, Level) -> Unit = {
            title, compilation, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, ExercisesSubListFragment(title, compilation, level), true)
    }
    override val openTelteRenWithCategoryAndLevelCallback: (String, TextListModel, Level) -> Unit = {
            title, category, level ->
        Strings.replaceFragment(requireActivity().supportFragmentManager, ExercisesSubListFragment(title, category, level), true)
    }
    /**
     * Opens the description screen for the tapped exercise, keyed by the preview's name.
     */
    override val openPreviewCallback: (ExercisePreview) -> Unit = {
            Strings.replaceFragment(requireActivity().supportFragmentManager, ExerciseDescriptionFragment(it.name), true)
    }

    override val previewCellClassName: String = ExerciseViewItem::class.java.name

    private val needReload = true

    override val needFilters = true
    override val needSearch = true

    override fun initUI() {
        super.initUI()
        // Applied after the base setup, so the player uses the GRAMMAR limit while this list is
        // shown.
        PlayerHolder.setLimitType(LimitType.GRAMMAR)
    }

    override fun onDestroyView() {
        val topics = TopicCatalog.topics
        // Empties LessonCatalog's caches before the base class finishes destroying the view.
        LessonCatalog.clearCaches()
        super.onDestroyView()
    }
}
