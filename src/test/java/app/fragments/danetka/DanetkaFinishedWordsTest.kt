/*
 * Builds a finished random game from two answered words, one right and one wrong, and opens its
 * rating pager. The label of the pager's single LabeledButtonView then leads to
 * DanetkaFinishedWordsListFragment. The test checks the list's first item, then presses the view's
 * button and checks both the newest popup and the list's words against the game's skippedWords.
 */
package app.fragments.danetka

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.DanetkaFinishedWord
import app.evsator.DanetkaWord
import app.evsator.DanetkaWordResult
import app.evsator.GameMode
import app.evsator.GameState
import app.fragments.GameScreens
import app.layouts.LabeledButtonView
import app.layouts.popups.PopupManager
import app.layouts.popups.words.AddWordPopup
import app.quiz.AnswerCounts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A finished danetka's words: the rating pager's "game details" label opens DanetkaFinishedWordsListFragment,
 * which counts the right and wrong answers, and (out of the dictionary mode) its button offers all the game's
 * words to the dictionary (AddWordPopup).
 */
@RunWith(RobolectricTestRunner::class)
class DanetkaFinishedWordsTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    /**
     * PopupManager and AppActions.activity are shared, so they are cleared after each test along
     * with the server, and the next test starts without leftover popups or activity.
     */
    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    /**
     * Word and result share the id and text. The flag right sets both the Boolean and the last
     * result argument (1 or 0), so answered(2, "dog", false) gives a wrong result scored 0.
     */
    private fun answered(id: Int, word: String, right: Boolean) = DanetkaFinishedWord(
        DanetkaWord(id, 0, word, "перевод", DanetkaWord.FakeTranslation()),
        DanetkaWordResult(id, word, right, "1", "перевод", "", if (right) 1 else 0))

    @Test
    fun theGamesWordsAreCountedAndOffered() {
        val game = GameState(GameMode.RANDOM)
        game.skippedWords.add(answered(1, "cat", true))
        game.skippedWords.add(answered(2, "dog", false))
        screens.open(DanetkaRatingViewPagerFragment(game))
        screens.views<LabeledButtonView>().single().label!!.performClick()

        val list = screens.top() as DanetkaFinishedWordsListFragment
        // cat answered right and dog answered wrong make the counts row AnswerCounts(1, 1).
        assertEquals(AnswerCounts(1, 1), list.peRecyclerView.items.first().data)
        screens.views<LabeledButtonView>().single().button.performClick()
        val popup = PopupManager.getInstance().popups.last()
        assertTrue(popup is AddWordPopup)
        // The list must hold the same words the game was given, in the same order.
        assertEquals(game.skippedWords, list.words)
    }
}
