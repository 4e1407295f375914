/*
 * Tests the finished duels pages. game() builds a duel with one round whose question apple has the
 * right answer 1 (яблоко) and the wrong answer 2 (груша). mine and his are the user's and the
 * opponent's picks. With the defaults 1 and 2, the user answers right and the opponent wrong. The
 * first test expects only the finished game listed, a tap to request /games/duel/5 and open the
 * summary, and its history label to open DuelFullGameInfoFragment showing the question, both
 * options and the opponent's name. The other tests check the summary's marks and the outcome
 * filter.
 */
package app.fragments.duel

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.CachedImageView
import app.layouts.FilterBar
import app.layouts.LabelBox
import app.layouts.popups.PopupManager
import app.ui.util.AbstractDecoder
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.puzzleenglish.main.R

/**
 * The finished duels page: only finished games of GET /games/duel are listed (ResponseHandler 8), a row opens
 * the game's summary (GET /games/duel/<id>), and its full history button shows each round's word with both
 * players' answers (DuelFullGameInfoFragment); the filter bar shows only the games won, drawn or lost.
 */
@RunWith(RobolectricTestRunner::class)
class DuelFinishedGamesTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    /**
     * The user's id, so user1 in every served game is the user.
     */
    private val me = AbstractDecoder.getConfig().userInfo.id

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    /**
     * user_num is fixed at 1. mine and his become user1's and user2's chosen answer numbers in the
     * single round's answers.
     */
    private fun game(id: Int, finished: Boolean, mine: Int = 1, his: Int = 2) = """{"id":$id,"is_finished":$finished,"user_num":1,
        "user1":{"info":{"id":$me,"name":"Me"}},"user2":{"info":{"id":77,"name":"Bob"}},
        "rounds":[[{"question":{"text":"apple","answers":[{"num":1,"text":"яблоко","is_right":true},
            {"num":2,"text":"груша","is_right":false}]},
            "answers":{"user1":{"answer":$mine},"user2":{"answer":$his}}}]]}"""

    @Test
    fun aFinishedGameIsListedAndItsRoundsShown() {
        server.answer("/api/v2/games/duel", 200, "[${game(5, true)},${game(6, false)}]")
        server.answer("/api/v2/games/duel/5", 200, game(5, true))
        val list = DuelFinishedGamesFragment()
        screens.open(list)
        LocalServer.awaitMain { list.peRecyclerView.items.isNotEmpty() }
        // Game 6 is unfinished and is left out. Rows of this list carry ChoiceQuestion data, whose
        // id is the game's id.
        assertEquals(listOf(5), list.peRecyclerView.items.map { (it.data as app.evsator.ChoiceQuestion).id })

        list.peRecyclerView.items.single().tapCallback()
        val history = Strings.localized("duel_full_game_history_title")
        // The summary loads its game asynchronously, so the test waits for both the fragment and
        // its history label before clicking.
        LocalServer.awaitMain { screens.top() is DuelGameInfoFragment && screens.views<LabelBox>().any { it.text == history } }
        assertTrue(server.requests.any { it.path == "/api/v2/games/duel/5" })
        screens.views<LabelBox>().single { it.text == history }.performClick()

        assertTrue(screens.top() is DuelFullGameInfoFragment)
        val texts = screens.views<TextView>().map { it.text.toString() }
        // Every listed string must appear among all TextViews of the full history, in any order.
        assertTrue(texts.toString(), texts.containsAll(listOf("apple", "яблоко", "груша", "Bob")))
    }

    @Test
    fun theSummaryShowsEachPlayersAnswersInTheirOwnColumn() {
        // the user (user1) picked the right option, the opponent (user2) the wrong one
        server.answer("/api/v2/games/duel/5", 200, game(5, true))
        screens.open(DuelGameInfoFragment(5))
        val history = Strings.localized("duel_full_game_history_title")
        LocalServer.awaitMain { screens.views<LabelBox>().any { it.text == history } }
        // The three drawables a column can show are correct, incorrect and clock; any other image
        // is ignored.
        val marks = listOf(R.drawable.ic_danetka_correct_counter, R.drawable.ic_danetka_incorrect_counter, R.drawable.ic_clock)
        // Keeps, in view order, only images whose drawable was created from one of the three
        // marks.
        val shown = screens.views<CachedImageView>().mapNotNull { view -> view.drawable?.let { shadowOf(it).createdFromResId }?.takeIf { it in marks } }
        // the user's column (three marks for the round's questions), then the opponent's
        assertEquals(listOf(marks[0], marks[2], marks[2], marks[1], marks[2], marks[2]), shown)
    }

    @Test
    fun theFilterShowsOnlyThatOutcome() {
        // Game 6 swaps the picks, so the user answers wrong and the opponent right.
        server.answer("/api/v2/games/duel", 200, "[${game(5, true)},${game(6, true, mine = 2, his = 1)}]")
        val list = DuelFinishedGamesFragment()
        screens.open(list)
        LocalServer.awaitMain { list.peRecyclerView.items.size == 2 }
        val filters = screens.views<FilterBar>().single().filterButtons
        fun shown() = list.peRecyclerView.items.map { (it.data as app.evsator.ChoiceQuestion).id }
        // Game 5 has the user right and the opponent wrong, and game 6 the reverse. filters[1]
        // must keep only 5 and filters[3] only 6.
        filters[1].performClick()
        assertEquals(listOf(5), shown())
        filters[3].performClick()
        assertEquals(listOf(6), shown())
    }
}
