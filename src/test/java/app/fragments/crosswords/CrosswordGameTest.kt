package app.fragments.crosswords

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.RatingType
import app.fragments.GameScreens
import app.layouts.CrosswordCellView
import app.layouts.LabeledButtonView
import app.layouts.ValidatedEditText
import app.layouts.popups.CrosswordQuestionsPopup
import app.layouts.popups.PopupManager
import app.layouts.popups.TaskResultPopup
import app.quiz.RankRow
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Crosswords from the start screen: a new crossword loaded (GET /games/crosswords), a word filled (each letter sent to
 * /games/crosswords/answer), the words sent on leaving (POST /games/crosswords) before the result popup; a period's
 * rating (CaseHandler 10) with the user's own row in place.
 */
@RunWith(RobolectricTestRunner::class)
class CrosswordGameTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    private val popups = PopupManager.getInstance()

    @After
    fun tearDown() {
        popups.dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    /** A new crossword to play: CAT across and CUP down from the top left corner. */
    private fun answerCatAndCup() {
        server.answer("/api/v2/limits/crossword", 200, """{"available":true}""")
        server.answer("/api/v2/games/crosswords/started", 200, """{"userCrosswordIds":[],"userCrosswords":[]}""")
        server.answer("/api/v2/games/crosswords", 200, """{"points":[{"points":0}],"crossword":{"id":9,"rows":3,"columns":3,
            "words":[{"id":1,"isByRow":true,"addedWord":"CAT","translation":"кот","cells":[{"row":0,"col":0},{"row":0,"col":1},{"row":0,"col":2}]},
                {"id":2,"isByRow":false,"addedWord":"CUP","translation":"чашка","cells":[{"row":0,"col":0},{"row":1,"col":0},{"row":2,"col":0}]}],
            "crosswordWithWord":[["C","A","T"],["U",null,null],["P",null,null]],"userCharsInCrosswords":[["1","1","1"],["1","0","0"],["1","0","0"]]}}""")
    }

    @Test
    fun aWordIsFilledAndTheCrosswordSent() {
        answerCatAndCup()
        screens.open(CrosswordsStartFragment())
        LocalServer.awaitMain { screens.views<LabeledButtonView>().isNotEmpty() }
        screens.views<LabeledButtonView>().single().button.performClick()
        screens.awaitRequests("/games/crosswords")
        assertEquals("isOwnWords=0&isWasOnMainPage=1&field=2&difficulty=1", server.requests.last { it.path == "/api/v2/games/crosswords" }.query)
        LocalServer.awaitMain { screens.views<CrosswordCellView>().size == 5 }
        val game = screens.top() as CrosswordsWorkFragment

        // the first-visit hint aside, a tap on a cell opens the word's question; closing it starts the input
        popups.dismissAllPopups()
        screens.views<CrosswordCellView>()[0].performClick()
        assertTrue(popups.popups.last() is CrosswordQuestionsPopup)
        popups.closeLastPopup()
        val input = screens.views<ValidatedEditText>().single()
        for (text in listOf("c", "ca", "cat")) input.setText(text)
        screens.awaitRequests("/games/crosswords/answer", 3)
        // each letter goes out on its own, so they may arrive in any order
        val letters = server.requests.filter { it.path == "/api/v2/games/crosswords/answer" }.map { it.body }.toSet()
        assertEquals(setOf(
            "id=9&char=c&col=0&row=0&points=0&isOpenedChar=0&isSaveTime=0",
            "id=9&char=a&col=1&row=0&points=0&isOpenedChar=0&isSaveTime=0",
            "id=9&char=t&col=2&row=0&points=1&isOpenedChar=0&isSaveTime=1"), letters)

        game.closeAlertOkPressed()
        LocalServer.awaitMain { server.requests.any { it.method == "POST" && it.path == "/api/v2/games/crosswords" } }
        val sent = server.requests.last { it.method == "POST" && it.path == "/api/v2/games/crosswords" }.body
        assertTrue(sent, sent.startsWith("idCrossword=9&countPoints=1&words="))
        val words = JSONArray(java.net.URLDecoder.decode(sent.substringAfter("words="), "UTF-8"))
        assertEquals(2, words.length())
        LocalServer.awaitMain { popups.popups.lastOrNull() is TaskResultPopup }
    }

    /** A solved word whose last letter is deleted and typed again is not scored a second time. */
    @Test
    fun aSolvedWordRetypedIsNotScoredAgain() {
        answerCatAndCup()
        screens.open(CrosswordsStartFragment())
        LocalServer.awaitMain { screens.views<LabeledButtonView>().isNotEmpty() }
        screens.views<LabeledButtonView>().single().button.performClick()
        LocalServer.awaitMain { screens.views<CrosswordCellView>().size == 5 }
        popups.dismissAllPopups()
        screens.views<CrosswordCellView>()[0].performClick()
        popups.closeLastPopup()
        val input = screens.views<ValidatedEditText>().single()
        for (text in listOf("c", "ca", "cat", "ca", "cat")) input.setText(text)
        screens.awaitRequests("/games/crosswords/answer", 5)
        // the first "t" finishes the word for one point; the retyped "t" keeps that point
        val tees = server.requests.filter { it.path == "/api/v2/games/crosswords/answer" && "char=t&" in it.body }.map { it.body }.toSet()
        assertEquals(setOf("id=9&char=t&col=2&row=0&points=1&isOpenedChar=0&isSaveTime=1",
            "id=9&char=t&col=2&row=0&points=1&isOpenedChar=0&isSaveTime=0"), tees)
    }

    @Test
    fun theRatingOfAPeriodHoldsThePlayersOwnRow() {
        val me = """{"rownum":1,"sum_points":50,"sum_complete_words":4,"user_id":3,"name":"Me"}"""
        server.answer("/api/v2/games/crosswords/rating", 200, """{"rating":{"infoRowRatingToday":$me,"infoRowRatingWeek":$me,
            "infoRowRatingMonth":$me,"today":[],"month":[],"week":[{"user_id":8,"sum_points":90,"sum_complete_words":9,"name":"Ann"},
            {"user_id":9,"sum_points":10,"sum_complete_words":1,"name":"Bob"}]}}""")
        val list = CrosswordsRatingListFragment(RatingType.WEEK)
        screens.open(list, settle = false)
        screens.awaitData { list.view != null && list.peRecyclerView.items.isNotEmpty() }
        val rows = list.peRecyclerView.items.map { it.data as RankRow }
        assertEquals(listOf("Ann", "Me", "Bob"), rows.map { it.userName })
        assertEquals(listOf(90 to 8, 50 to 3, 10 to 9), rows.map { it.points to it.userId })
    }
}
