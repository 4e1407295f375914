/*
 * Routes a delivered result to its receiver by id. ref is cast to the fragment or popup that owns
 * the callback, arg is passed through unchanged, and p1 is cast to the type that receiver expects.
 * Ids 2 to 6 each have their own branch; any other id goes to
 * CreateCollectionPopup.onCollectionCreated. A ref or p1 of the wrong type throws
 * ClassCastException.
 */
package app.layouts

import app.evsator.ContentPageState
import app.evsator.DanetkaWord
import app.evsator.DictionaryCollectionPreview
import app.evsator.InputQuestion
import app.evsator.PairedLists
import app.fragments.crosswords.CrosswordsStartFragment
import app.fragments.danetka.DanetkaWorkFragment
import app.fragments.duel.DuelGameFragment
import app.fragments.lists.history.HistoryListFragment
import app.fragments.wordsman.WordsmanStartFragment
import app.layouts.popups.words.CreateCollectionPopup

/**
 * Branches of ForwardingFunction that no app code creates (only ids 0 and 1 are created: SubtitleControlsView, HistoryListFragment); kept aside, not built: see README.
 */
private class ForwardingFunctionLeftOut(private val ref: Any, private val arg: Boolean, private val id: Int) {
    private fun leftOutKinds(p1: Any?): Any {
        return when (id) {
			2 -> CrosswordsStartFragment.onDownloadSucceeded(ref as CrosswordsStartFragment, arg, p1 as PairedLists)

			3 -> DanetkaWorkFragment.onWorkWordReceived(ref as DanetkaWorkFragment, arg, p1 as DanetkaWord)

			4 -> DuelGameFragment.onGameInfoLoaded(ref as DuelGameFragment, arg, p1 as InputQuestion)

			// p1 is checked only as a List; the types of its elements are not checked here.
			5 -> HistoryListFragment.onDownloadResult(ref as HistoryListFragment, arg, p1 as List<*>)

			6 -> WordsmanStartFragment.onDownloadSuccess(ref as WordsmanStartFragment, arg, p1 as ContentPageState)

			else -> CreateCollectionPopup.onCollectionCreated(ref as CreateCollectionPopup, arg, p1 as DictionaryCollectionPreview)

		}
    }
}
