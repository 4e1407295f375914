package app.fragments.wordsman

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.WordLessonItem
import app.fragments.GameScreens
import app.layouts.FlashButton
import app.layouts.ItemRecyclerView
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
import app.layouts.popups.PopupManager
import app.layouts.popups.TaskResultPopup
import app.layouts.popups.WordsmanRatingGameDonePopup
import app.quiz.RankRow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Wordsman: the start screen asks /limits/wordsman, then the day's timed word (wotd=1) and a free word (count=50)
 * from /games/wordsman; a game opens from its button, each found word is sent (POST /games/wordsman), listed and its
 * letters hidden (PuzzleWordsLayout hands taps to ClickHandler2 kind 1) until the reset a second later, and leaving
 * the game sends /games/wordsman/round/finish, after which the result popup opens the rating (/games/wordsman/rating).
 * A day's word already played ("isFinished") opens no timed game.
 */
@RunWith(RobolectricTestRunner::class)
class WordsmanGameTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    private fun openStart(finished: Boolean): List<LabelBox> {
        server.answer("/api/v2/limits/wordsman", 200, """{"available":true}""")
        server.answer("/api/v2/games/wordsman", 200, """{"word":"STONE","word_id":7,"isFinished":$finished,
            "variants":[{"id":1,"name":"ONE","rating":2},{"id":2,"name":"TONE","rating":1}]}""")
        screens.open(WordsmanStartFragment())
        screens.awaitRequests("/games/wordsman", 2)
        LocalServer.awaitMain { screens.views<LabelBox>().size == 2 }
        assertEquals(setOf("wotd=1", "count=50"), server.requests.filter { it.path == "/api/v2/games/wordsman" }.map { it.query }.toSet())
        return screens.views<LabelBox>()
    }

    @Test
    fun aTimedGameSendsEachFoundWordAndTheFinish() {
        openStart(finished = false)[0].performClick()
        val game = screens.top() as WordsmanWorkFragment
        val letters = screens.views<FlashButton>()
        assertEquals(5, letters.size)
        // O, N, E: the candidate "ONE" (3 letters, rating 2)
        for (i in listOf(2, 3, 4)) letters[i].performClick()
        screens.awaitRequests("/games/wordsman", 3)
        val found = server.requests.last { it.method == "POST" }
        assertEquals("/api/v2/games/wordsman", found.path)
        assertEquals("gameType=0&wordId=7&solvedWordId=1&score=6&maxGameDuration=180", found.body)
        // the word's letters are hidden and the word is listed; a second later the letters come back for the next word
        assertEquals(listOf(2, 3, 4), letters.indices.filter { letters[it].hidden })
        assertEquals(listOf("ONE"), screens.views<ItemRecyclerView>().single().items.map { (it.data as WordLessonItem).name })
        screens.frames(); screens.frames()
        assertEquals(5, screens.views<FlashButton>().count { !it.hidden })

        game.closeAlertOkPressed()
        screens.awaitRequests("/games/wordsman/round/finish")
        assertEquals("wordId=7&gameType=0", server.requests.last { it.path == "/api/v2/games/wordsman/round/finish" }.body)

        // the result popup's label opens the rating: the rows, the player's own stats added once
        server.answer("/api/v2/games/wordsman/rating", 200, """{"stats":{"correct":2,"wrong":1,"streak":6,"total":42,"lastUpdated":"Me"},
            "entries":[{"correct":1,"wrong":9,"streak":60,"total":7,"lastUpdated":"Ann"}]}""")
        val result = PopupManager.getInstance().popups.last() as TaskResultPopup
        screens.all(result).filterIsInstance<LabeledButtonView>().single().label!!.performClick()
        screens.awaitData { screens.views<ItemRecyclerView>(screens.activity.window.decorView).any { it.items.size == 2 } }
        assertTrue(screens.activity.supportFragmentManager.fragments.last() is WordsmanRatingViewPagerFragment)
        val rows = screens.views<ItemRecyclerView>(screens.activity.window.decorView).first { it.items.size == 2 }.items.map { it.data as RankRow }
        assertEquals(listOf("Ann", "Me"), rows.map { it.userName })
    }

    @Test
    fun aPlayedDayWordOpensNoTimedGameButTheFreeGameOpens() {
        val buttons = openStart(finished = true)
        buttons[0].performClick()
        screens.idle()
        assertTrue(PopupManager.getInstance().popups.last() is WordsmanRatingGameDonePopup)
        assertTrue(screens.top() is WordsmanStartFragment)
        buttons[1].performClick()
        assertTrue(screens.top() is WordsmanWorkFragment)
    }
}
