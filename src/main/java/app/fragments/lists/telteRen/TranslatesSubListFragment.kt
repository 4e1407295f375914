/*
 * Lists translate previews for one Level2 and fetches them through GrammarContentSource from
 * /content/writings. The constructor used decides which of four loaders the base class runs: a
 * query string, a goal list, a compilation or a category. Every loader passes this fragment, its
 * resetPage flag and the base class's completion and error handlers, so results come back to this
 * list. Tapping a row opens the description for that preview's text. The loader's caches are
 * emptied when the view goes away.
 */
package app.fragments.lists.telteRen

import app.evsator.ActivityType
import app.evsator.GrammarContentSource
import app.evsator.Level2
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.evsator.TranslatePreview
import app.fragments.tr.TranslateDescriptionFragment
import app.layouts.PERecyclerViewItems.mainCatalog.TranslateViewItem
import app.layouts.PERecyclerViewItems.telteRen.TranslateSubViewItem

import content.ContentRepository


import localization.localize
import utils.openFragment

/**
 * The constructors only hand their arguments to the base class. Their parameter types match the
 * four request lambdas below; for example, (String, Level2) matches requestPreviewsAndFilter.
 */
class TranslatesSubListFragment : SecondaryCatalogListFragment<TranslatePreview, Level2> {

	override val title = localize("translates_title")

	// =============================================================================================

	override val requestPreviewsAndFilter = forwardRequestPreviewsAndFilter(this)
	/**
	 * Each request lambda is built while the object is being constructed. resetPage,
	 * downloadCompleted() and downloadError() are read inside its body, so they take the values
	 * that hold when the base class invokes it.
	 */
	override val requestGoalsAndFilter = forwardRequestGoalsAndFilter(this)
	override val requestCompilationAndFilter = forwardRequestCompilationAndFilter(this)
	override val requestCategoryAndFilter = forwardRequestCategoryAndFilter(this)
	override val filters = ContentRepository.emptyFilters()

	override val additionalDownloadEnabled: Boolean = true

	// =============================================================================================

	override val openPreviewCallback: Function1<TranslatePreview, Unit>
		= forwardOpenPreviewCallback(this)

	// =============================================================================================

	override var hideFilters = false

	// =============================================================================================

	override val cellClassName: String = if (tablet) {
		// The row type is given by class name. TranslateViewItem is used on a tablet and
		// TranslateSubViewItem otherwise, and the choice is fixed once, when the fragment is
		// created.
		TranslateViewItem::class.java.name
	} else {
		TranslateSubViewItem::class.java.name
	}

	override fun onDestroyView() {
		// The caches are reached through the GrammarContentSource name, not through this fragment,
		// so clearing them affects every other caller of that loader as well.
		GrammarContentSource.clearCaches()
		super.onDestroyView()
	}

	// =============================================================================================

	/** Init with String */
	constructor(title: String, previewsUrlParameters: String, level: Level2)
			: super(title, previewsUrlParameters, level)

	/** Init with goals */
	constructor(goals: List<ActivityType>, level: Level2)
			: super(goals, level)

	/** Init with compilation */
	constructor(title: String, compilation: SectionModel, level: Level2)
			: super(title, compilation, level)

	/** Init with category */
	constructor(title: String, category: TextListModel, level: Level2)
			: super(title, category, level)

	// =============================================================================================

	companion object {

		private fun forwardRequestPreviewsAndFilter(
			f: TranslatesSubListFragment
		) = { previewsUrlParameters: String, level: Level2 ->
			GrammarContentSource.loadByQuery(
				f, "/content/writings", f.resetPage, previewsUrlParameters, level,
				f.downloadCompleted(),
				f.downloadError()
			)
		}

		private fun forwardRequestGoalsAndFilter(
			f: TranslatesSubListFragment
		) = { goals: List<ActivityType>, level: Level2 ->
			GrammarContentSource.loadByTags(
				f, "/content/writings", f.resetPage, goals, level,
				f.downloadCompleted(),
				f.downloadError()
			)
		}

		private fun forwardRequestCompilationAndFilter(
			f: TranslatesSubListFragment
		) = { compilation: SectionModel, level: Level2 ->
			GrammarContentSource.loadWithConfig(
				f, "/content/writings", f.resetPage, compilation, level,
				f.downloadCompleted(),
				f.downloadError()
			)
		}

		private fun forwardRequestCategoryAndFilter(
			f: TranslatesSubListFragment
		) = { category: TextListModel, level: Level2 ->
			GrammarContentSource.loadWithFilters(
				f, "/content/writings", f.resetPage, category, level,
				f.downloadCompleted(),
				f.downloadError()
			)
		}

		// requireActivity() throws IllegalStateException if the fragment is no longer attached, so
		// a tap that arrives after detach fails instead of opening the screen.
		private fun forwardOpenPreviewCallback(
			f: TranslatesSubListFragment,
		): (TranslatePreview) -> Unit = { preview: TranslatePreview ->
			f.requireActivity().supportFragmentManager.openFragment(
				TranslateDescriptionFragment(preview.text),
				animated = true
			)
		}
	}

	// =============================================================================================

}
