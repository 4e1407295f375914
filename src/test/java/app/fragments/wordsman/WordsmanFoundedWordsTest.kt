/*
 * Builds a finished wordsman game in memory, opens its rating pager and follows the pager's label
 * to the details pager. The game has two candidate words and one of them marked found. Its tabs
 * are WordsListFragments among the details pager's child fragments. The found word and the missed
 * word must each sit alone on a page. GameScreens supplies the activity, the opening of screens
 * and the running of frames.
 */
package app.fragments.wordsman

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.SourceWordEntry
import app.evsator.WordLessonItem
import app.evsator.WordsmanGameType
import app.fragments.GameScreens
import app.fragments.lists.WordsListFragment
import app.layouts.LabeledButtonView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * After a wordsman game: the rating pager's "game details" label opens WordsmanFoundedWordsViewPagerFragment, whose
 * tabs list the words found and the game's other words.
 */
@RunWith(RobolectricTestRunner::class)
class WordsmanFoundedWordsTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theFoundAndTheMissedWordsAreShownApart() {
        // Two candidate words, ONE and TONE, parsed into a TIME game.
        val game = SourceWordEntry(JSONObject("""{"word":"STONE","word_id":7,
            "variants":[{"id":1,"name":"ONE","rating":2},{"id":2,"name":"TONE","rating":1}]}"""), WordsmanGameType.TIME)
        // The first candidate is added as found; the pages below expect that to be ONE.
        game.results.add(game.candidates.first()!!)
        screens.open(WordsmanRatingViewPagerFragment(game))
        // The pager's only LabeledButtonView. Its label, not its button, opens the details.
        screens.views<LabeledButtonView>().single().label!!.performClick()
        // Runs frames so the pushed pager is on top before it is read.
        screens.frames()

        val pager = screens.top() as WordsmanFoundedWordsViewPagerFragment
        val pages = pager.childFragmentManager.fragments.filterIsInstance<WordsListFragment>()
        // Compared as a set, so the order of the tabs does not matter. One page lists only ONE and
        // the other only TONE.
        assertEquals(setOf(listOf("ONE"), listOf("TONE")), pages.map { page -> page.words.map { (it as WordLessonItem).name } }.toSet())
    }
}
