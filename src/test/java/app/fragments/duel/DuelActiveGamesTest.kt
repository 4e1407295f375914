/*
 * Tests the running duels list against the local server. game() writes a duel in which the user,
 * whose id comes from the config, is user1 and user_num says whose turn it is. The first test
 * serves three games, one of them finished, and expects two rows. A turn-1 row must open
 * DuelGameFragment and a turn-2 row DuelGameInfoFragment. The second test swaps the server's
 * answer, moves the main looper clock five seconds for the next poll, and expects the newly
 * finished game gone.
 */
package app.fragments.duel

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.ActiveGame
import app.fragments.GameScreens
import app.layouts.PERecyclerViewItems.DuelActiveGameViewItem
import app.layouts.popups.PopupManager
import app.ui.util.AbstractDecoder
import android.os.Looper
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The running duels page (DuelActiveGamesFragment): unfinished games of GET /games/duel are listed, a game whose
 * turn is the user's opens to be played (DuelGameFragment), one waiting for the opponent opens its summary; the
 * list's poll every 5 s drops the games that have ended and keeps the others.
 */
@RunWith(RobolectricTestRunner::class)
class DuelActiveGamesTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    /**
     * The user's own id, placed in user1 so the app treats user1 as the user.
     */
    private val me = AbstractDecoder.getConfig().userInfo.id

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    /**
     * turn goes into user_num: 1 is the user's move (user1), 2 the opponent's; rounds is empty and
     * current holds only round 1.
     */
    private fun game(id: Int, turn: Int, finished: Boolean = false) = """{"id":$id,"is_finished":$finished,"user_num":$turn,
        "user1":{"info":{"id":$me,"name":"Me"}},"user2":{"info":{"id":77,"name":"Bob"}},"current":{"round":1},"rounds":[]}"""

    @Test
    fun eachGameOpensByWhoseTurnItIs() {
        server.answer("/api/v2/games/duel", 200, "[${game(5, 1)},${game(6, 2)},${game(7, 1, finished = true)}]")
        val list = DuelActiveGamesFragment()
        screens.open(list)
        // Game 7 is finished, so of ids 5, 6 and 7 only 5 and 6 are expected as rows.
        LocalServer.awaitMain { list.peRecyclerView.items.size == 2 }
        assertEquals(listOf(5, 6), list.peRecyclerView.items.map { (it.data as ActiveGame).id })
        screens.frames()

        // The row views are collected once and reused after going back, so the second click uses a
        // view found before the first.
        val rows = screens.views<DuelActiveGameViewItem>()
        rows.single { (it.data as ActiveGame).id == 6 }.performClick()
        assertTrue(screens.top() is DuelGameInfoFragment)
        // Back to the list before tapping the turn-1 game, so top() reflects only the second tap.
        Strings.popBackStack(screens.activity.supportFragmentManager)
        rows.single { (it.data as ActiveGame).id == 5 }.performClick()
        assertTrue(screens.top() is DuelGameFragment)
    }

    @Test
    fun aLaterPollDropsTheGamesThatEnded() {
        server.answer("/api/v2/games/duel", 200, "[${game(5, 1)},${game(6, 2)}]")
        val list = DuelActiveGamesFragment()
        screens.open(list)
        LocalServer.awaitMain { list.peRecyclerView.items.size == 2 }
        // The request count so far lets the wait below tell a new poll from the first load.
        val asked = server.requests.size
        server.answer("/api/v2/games/duel", 200, "[${game(5, 1)},${game(6, 2, finished = true)}]")
        // Advancing the looper five seconds fires the list's next poll, now answered with game 6
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        LocalServer.awaitMain { server.requests.size > asked && list.peRecyclerView.items.size != 2 }
        // After that poll only game 5, still unfinished, remains.
        assertEquals(listOf(5), list.peRecyclerView.items.map { (it.data as ActiveGame).id })
    }
}
