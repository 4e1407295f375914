/*
 * Opens a free wordsman game and works its exit popup from the action bar's close button. ask taps
 * that button and returns the popup's LabelBoxes in view order. Tapping back dismisses the popup
 * and leaves the game on top. Tapping end game leads to the round's finish being sent, and the
 * test checks the body of that request.
 */
package app.layouts.popups

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.SourceWordEntry
import app.evsator.WordsmanGameType
import app.fragments.GameScreens
import app.fragments.wordsman.WordsmanWorkFragment
import app.layouts.ActionBarLayout
import app.layouts.LabelBox
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Leaving a task: the action bar's close button asks with ExitTaskPopup; "back" keeps the game open, "end game"
 * leaves it through the screen's closeAlertOkPressed (the wordsman round's finish is sent).
 */
@RunWith(RobolectricTestRunner::class)
class ExitTaskTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    private val popups = PopupManager.getInstance()

    @After
    fun tearDown() {
        popups.dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    private fun ask(): List<LabelBox> {
        (screens.activity.supportActionBar!!.customView as ActionBarLayout).closeButton!!.performClick()
        val popup = popups.popups.last() as ExitTaskPopup
        // In view order: back first, end game second.
        return screens.all(popup).filterIsInstance<LabelBox>()
    }

    @Test
    fun backStaysAndEndGameLeaves() {
        val game = SourceWordEntry(JSONObject("""{"word":"STONE","word_id":7,
            "variants":[{"id":1,"name":"ONE","rating":2}]}"""), WordsmanGameType.FREE)
        // One candidate is added to the results before the game opens.
        game.results.add(game.candidates.first()!!)
        screens.open(WordsmanWorkFragment(game))

        val (back, exit) = ask()
        assertEquals(listOf(Strings.getString("back"), Strings.getString("end_game")), listOf(back.text, exit.text))
        back.performClick()
        // Runs frames so the popup's dismissal completes before checking.
        screens.frames()
        assertTrue(popups.popups.none { it is ExitTaskPopup })
        assertTrue(screens.top() is WordsmanWorkFragment)

        // Registered just before ending the game, so the finish request gets a 200.
        server.answer("/api/v2/games/wordsman/round/finish", 200, "{}")
        ask()[1].performClick()
        screens.awaitRequests("/games/wordsman/round/finish")
        // gameType=1 here comes from the FREE game type.
        assertEquals("wordId=7&gameType=1", server.requests.last { it.path == "/api/v2/games/wordsman/round/finish" }.body)
    }
}
