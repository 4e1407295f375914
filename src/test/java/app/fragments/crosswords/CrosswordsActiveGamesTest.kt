/*
 * Covers the start screen's handling of a crossword already started, and the list row for such a
 * crossword. The first test lets the start screen fetch crossword 9 by idContinue. It then opens
 * the active games list from the button's label and taps the single row. Request counts show that
 * the board reuses the loaded crossword. The second test builds the list directly from a decoded
 * CrosswordInfo and reads the row's solved-words line.
 */
package app.fragments.crosswords

import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.CrosswordInfo
import app.fragments.GameScreens
import app.layouts.CrosswordCellView
import app.layouts.LabeledButtonView
import app.layouts.PERecyclerViewItems.CrosswordActiveGameViewItem
import app.layouts.StyledTextView
import app.layouts.popups.PopupManager
import localization.localize
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Started crosswords: the start screen asks /games/crosswords/started and then each started crossword
 * (GET /games/crosswords?idContinue=<id>); its "active games" label lists them (CrosswordsActiveGamesListFragment),
 * and a row opens that crossword's board without asking the server again.
 */
@RunWith(RobolectricTestRunner::class)
class CrosswordsActiveGamesTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aStartedCrosswordIsListedAndReopened() {
        server.answer("/api/v2/limits/crossword", 200, """{"available":true}""")
        // The id 9 here makes the start screen request that crossword with idContinue.
        server.answer("/api/v2/games/crosswords/started", 200, """{"userCrosswordIds":[9],"userCrosswords":[]}""")
        server.answer("/api/v2/games/crosswords", 200, """{"points":[{"points":0}],"crossword":{"id":9,"rows":3,"columns":3,
            "words":[{"id":1,"isByRow":true,"addedWord":"CAT","translation":"кот","cells":[{"row":0,"col":0},{"row":0,"col":1},{"row":0,"col":2}]},
                {"id":2,"isByRow":false,"addedWord":"CUP","translation":"чашка","cells":[{"row":0,"col":0},{"row":1,"col":0},{"row":2,"col":0}]}],
            "crosswordWithWord":[["C","A","T"],["U",null,null],["P",null,null]],"userCharsInCrosswords":[["c","a",""],["","",""],["","",""]]}}""")
        screens.open(CrosswordsStartFragment())
        // The label appears only once the started crossword has been loaded, so this also waits
        // for that request.
        LocalServer.awaitMain { screens.views<LabeledButtonView>().singleOrNull()?.label != null }
        // The query has idContinue and none of the field or difficulty parameters a new game
        // sends.
        assertEquals("isOwnWords=0&isWasOnMainPage=1&idContinue=9",
            server.requests.single { it.path == "/api/v2/games/crosswords" }.query)

        screens.views<LabeledButtonView>().single().label!!.performClick()
        val list = screens.top() as CrosswordsActiveGamesListFragment
        assertEquals(listOf(9), list.peRecyclerView.items.map { (it.data as app.evsator.CrosswordInfo).crossword!!.id })

        // Runs the row's tap handler directly rather than clicking its view.
        list.peRecyclerView.items.single().tapCallback()
        LocalServer.awaitMain { screens.views<CrosswordCellView>().size == 5 }
        assertTrue(screens.top() is CrosswordsWorkFragment)
        // Still one request: the board opens from the CrosswordInfo fetched at start.
        assertEquals(1, server.requests.count { it.path == "/api/v2/games/crosswords" })
    }

    @Test
    fun aRowCountsItsSolvedWordsOutOfAllItsWords() {
        // CAT is marked complete and CUP is not; wordsAcross and wordsDown also total 2.
        val info = AppUtils.decodeFromJson("""{"points":[{"points":1}],"crossword":{"id":9,"rows":3,"columns":3,"timeSpent":95,"wordsAcross":1,"wordsDown":1,
            "words":[{"id":1,"isComplete":true,"isByRow":true,"addedWord":"CAT","translation":"кот","cells":[{"row":0,"col":0},{"row":0,"col":1},{"row":0,"col":2}]},
                {"id":2,"isByRow":false,"addedWord":"CUP","translation":"чашка","cells":[{"row":0,"col":0},{"row":1,"col":0},{"row":2,"col":0}]}],
            "crosswordWithWord":[["C","A","T"],["U",null,null],["P",null,null]],"userCharsInCrosswords":[["c","a","t"],["","",""],["","",""]]}}""",
            CrosswordInfo.serializer()) as CrosswordInfo
        screens.open(CrosswordsActiveGamesListFragment(listOf(info)))
        screens.frames()
        val row = screens.views<CrosswordActiveGameViewItem>().single()
        // The row's second StyledTextView holds the count: 1 solved out of 2.
        assertEquals("${localize("crossword_words_solved_v2")} 1 ${localize("out_of")} 2",
            screens.all(row).filterIsInstance<StyledTextView>()[1].text.toString())
    }
}
