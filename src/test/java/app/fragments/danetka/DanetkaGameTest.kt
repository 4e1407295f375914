/*
 * Plays a random game against the local server. Its words request is answered with twelve
 * generated words, and its rounds request with an empty object. Once the game object exists and
 * two DanetkaView cards show, the first words request must carry a query starting with
 * mode=random. Two taps on the first card must each land in skippedWords. Closing the game must
 * post a body naming every answered word and open a TaskResultPopup.
 */
package app.fragments.danetka

import app.api.LocalServer
import app.billing.AppActions
import app.buttons.DanetkaView
import app.evsator.GameMode
import app.fragments.GameScreens
import app.layouts.popups.PopupManager
import app.layouts.popups.TaskResultPopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A random danetka game: its words load (GET /words/danetka/words, mode random, none left out), two answers
 * are given, and closing the game posts their results (/words/danetka/rounds) and shows the result popup.
 */
@RunWith(RobolectricTestRunner::class)
class DanetkaGameTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aRandomGameIsPlayedAndClosed() {
        // Ids 1 to 12 each give one word, so id 3 becomes word3 with translation слово3 and fake
        // translation ложь3.
        server.answer("/api/v2/words/danetka/words", 200, (1..12).joinToString(",", "[", "]") {
            """{"id":$it,"difficulty":0,"word":"word$it","translation":"слово$it","fakeTranslation":{"ru":"ложь$it"}}""" })
        server.answer("/api/v2/words/danetka/rounds", 200, "{}")
        val game = DanetkaWorkFragment(GameMode.RANDOM)
        screens.open(game)
        LocalServer.awaitMain { game.danetkaGame != null && screens.views<DanetkaView>().size == 2 }
        val first = server.requests.first { it.path == "/api/v2/words/danetka/words" }
        assertTrue(first.query!!, first.query!!.startsWith("mode=random"))

        // frames() after each tap lets the tap's work settle before the next first card is looked
        // up.
        repeat(2) {
            screens.views<DanetkaView>().first().tapCallback.invoke()
            screens.frames()
        }
        assertEquals(2, game.danetkaGame!!.skippedWords.size)
        game.closeAlertOkPressed()
        // Closing posts asynchronously, so the test waits for the rounds request before reading
        // its body.
        screens.awaitRequests("/words/danetka/rounds")
        val sent = server.requests.single { it.path == "/api/v2/words/danetka/rounds" }.body
        // Each answered word's text must appear somewhere in the posted body, checked as a
        // substring.
        game.danetkaGame!!.skippedWords.forEach { assertTrue(sent, it.word.word in sent) }
        assertTrue(PopupManager.getInstance().popups.any { it is TaskResultPopup })
    }
}
