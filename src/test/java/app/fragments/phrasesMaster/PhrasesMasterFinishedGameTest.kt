/*
 * Checks the screens shown after a phrase-master game, using a session built by hand with no
 * server answers. The rating pager's label opens the finished-game list, which has a counts header
 * followed by numbered rows. Popping back returns to the pager, whose button opens the start
 * screen.
 */
package app.fragments.phrasesMaster

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.GameType
import app.evsator.PracticeSession
import app.evsator.VideoPiece
import app.fragments.GameScreens
import app.layouts.LabeledButtonView
import app.quiz.AnswerCounts
import app.quiz.GameVideoData
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * After a phrases master game: the rating pager's "game details" label opens PhrasesMasterFinishedGameListFragment
 * (the right/wrong counts, then one numbered row per played phrase), and "play again" opens the start screen.
 */
@RunWith(RobolectricTestRunner::class)
class PhrasesMasterFinishedGameTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun thePlayedPhrasesAreSummedUpAndTheGameRestarts() {
        // The first phrase's letters "h","w" match the first letters of "Hello, world!", while
        // "g","x" misses "night". That gives one right and one wrong, which is the AnswerCounts(1,
        // 1) expected below.
        val game = PracticeSession(GameType.KEYBOARD)
        game.usedPhrases.add(VideoPiece(id = 11, phraseEn = "Hello, world!", userLetters = listOf("h", "w")))
        game.usedPhrases.add(VideoPiece(id = 12, phraseEn = "Good night", userLetters = listOf("g", "x")))
        screens.open(PhrasesMasterRatingViewPagerFragment(game))
        screens.views<LabeledButtonView>().single().label!!.performClick()

        val list = screens.top() as PhrasesMasterFinishedGameListFragment
        // Item 0 is the counts header. Each later item is a GameVideoData whose counter starts at
        // 1 and follows the order of usedPhrases.
        val items = list.peRecyclerView.items.map { it.data }
        assertEquals(AnswerCounts(1, 1), items[0])
        assertEquals(listOf(1 to 11, 2 to 12), items.drop(1).map { (it as GameVideoData).let { row -> row.counter to row.videoPiece.id } })

        // The label and the button of the same LabeledButtonView lead to different screens: the
        // list and the start screen.
        Strings.popBackStack(screens.activity.supportFragmentManager)
        assertTrue(screens.top() is PhrasesMasterRatingViewPagerFragment)
        screens.views<LabeledButtonView>().single().button.performClick()
        assertTrue(screens.top() is PhrasesMasterStartFragment)
    }
}
