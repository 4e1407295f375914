/*
 * Lists video puzzle entries for one Level2 and loads them through VideoPuzzleCatalog from
 * /content/videopuzzles. Which of four loaders the base class calls depends on the constructor
 * chosen: a query string, goals, a SectionModel compilation or a TextListModel category. Each
 * loader gives the catalog this fragment, its resetPage flag and the base class's completion and
 * error handlers, so every page lands back in this list. Selecting an entry opens its description
 * by slug. Leaving the view clears the catalog's caches.
 */
package app.fragments.lists.telteRen

import app.evsator.ActivityType
import app.evsator.Level2
import app.evsator.SectionModel
import app.evsator.TextListModel
import app.evsator.VideoPuzzleCatalog
import app.evsator.VideoPuzzleEntry
import app.fragments.vp.VideopuzzleDescriptionFragment
import app.layouts.PERecyclerViewItems.mainCatalog.VideopuzzleViewItem
import app.layouts.PERecyclerViewItems.telteRen.VideopuzzleSubViewItem

import content.ContentRepository


import localization.localize
import utils.openFragment

/**
 * The four constructors do nothing beyond calling the matching base constructor. For instance, a
 * List<ActivityType> with a Level2 pairs with requestGoalsAndFilter, because that lambda takes
 * exactly those types.
 */
class VideopuzzlesSubListFragment
	: SecondaryCatalogListFragment<VideoPuzzleEntry, Level2> {

	override val title = localize("videopuzzles")

	// =============================================================================================

	override val requestPreviewsAndFilter = forwardRequestPreviewsAndFilter(this)
	// The lambda is created during construction, but it reads resetPage and calls
	// downloadCompleted() and downloadError() only when invoked, so each load sees the page state
	// current at that moment.
	override val requestGoalsAndFilter = forwardRequestGoalsAndFilter(this)
	override val requestCompilationAndFilter = forwardRequestCompilationAndFilter(this)
	override val requestCategoryAndFilter = forwardRequestCategoryAndFilter(this)
	override val filters = ContentRepository.emptyFilters()

	override val additionalDownloadEnabled: Boolean = true

	// =============================================================================================

	override val openPreviewCallback: Function1<VideoPuzzleEntry, Unit>
		= forwardOpenPreviewCallback(this)

	// =============================================================================================

	override var hideFilters = false

	// =============================================================================================

	override val cellClassName: String = if (tablet) {
		// The cell is chosen by class name. On a tablet it is VideopuzzleViewItem, otherwise
		// VideopuzzleSubViewItem, and this is decided once per fragment instance.
		VideopuzzleViewItem::class.java.name
	} else {
		VideopuzzleSubViewItem::class.java.name
	}

	override fun onDestroyView() {
		// VideoPuzzleCatalog is addressed by its type name, so its caches are shared rather than
		// owned by this fragment. Clearing them here empties them for every caller.
		VideoPuzzleCatalog.clearCaches()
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
	constructor(
		title: String,
		compilation: SectionModel,
		level: Level2
	) : super(title, compilation, level)

	/** Init with category */
	constructor(
		title: String,
		category: TextListModel,
		level: Level2
	) : super(title, category, level)

	// =============================================================================================

	companion object {

		// All four loaders pass the same endpoint path and handlers. Only the VideoPuzzleCatalog
		// method and the filter argument differ.
		private fun forwardRequestPreviewsAndFilter (
			f: VideopuzzlesSubListFragment
		) = { previewsUrlParameters: String, level: Level2 ->
			VideoPuzzleCatalog.loadByQuery(
				f, "/content/videopuzzles", f.resetPage, previewsUrlParameters, level,
				f.downloadCompleted(),
				f.downloadError()
			)
		}

		private fun forwardRequestGoalsAndFilter(
			f: VideopuzzlesSubListFragment
		) = { goals: List<ActivityType>, level: Level2 ->
			VideoPuzzleCatalog.loadByTags(
				f, "/content/videopuzzles", f.resetPage, goals, level,
				f.downloadCompleted(),
				f.downloadError()
			)
		}

		private fun forwardRequestCompilationAndFilter(
			f: VideopuzzlesSubListFragment
		) = { compilation: SectionModel, level: Level2 ->
			VideoPuzzleCatalog.loadWithConfig(
				f, "/content/videopuzzles", f.resetPage, compilation, level,
				f.downloadCompleted(),
				f.downloadError()
			)
		}

		private fun forwardRequestCategoryAndFilter(
			f: VideopuzzlesSubListFragment
		) = { category: TextListModel, level: Level2 ->
			VideoPuzzleCatalog.loadWithFilters(
				f, "/content/videopuzzles", f.resetPage, category, level,
				f.downloadCompleted(),
				f.downloadError()
			)
		}

		// The entry is identified to the description screen only by its slug. requireActivity()
		// throws IllegalStateException if the fragment has been detached before the tap is
		// handled.
		private fun forwardOpenPreviewCallback(
			f: VideopuzzlesSubListFragment,
		): (VideoPuzzleEntry) -> Unit = { preview: VideoPuzzleEntry ->
			f.requireActivity().supportFragmentManager.openFragment(
				VideopuzzleDescriptionFragment(
					preview.slug
				),animated = true)
		}
	}

	// =============================================================================================

}
