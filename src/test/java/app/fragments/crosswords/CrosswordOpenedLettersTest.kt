/*
 * Starts one new crossword from the start screen, using a server answer that adds a cells map. It
 * then reads which board cells are marked finished. The limits and started answers let the start
 * screen offer a new game, and its single button loads the crossword.
 */
package app.fragments.crosswords

import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.CrosswordCellView
import app.layouts.LabeledButtonView
import app.layouts.popups.PopupManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A crossword whose opened letters come as the map the grid-cell serializer reads ("row_col": letter):
 * the crossword opens and the opened cell is drawn finished (the crossword's cells are decoded through
 * GridCellSerializer, which also takes the list form).
 */
@RunWith(RobolectricTestRunner::class)
class CrosswordOpenedLettersTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        // PopupManager is a singleton, so popups left open would carry into the next test.
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun anOpenedLetterGivenAsAMapIsShownFinished() {
        server.answer("/api/v2/limits/crossword", 200, """{"available":true}""")
        server.answer("/api/v2/games/crosswords/started", 200, """{"userCrosswordIds":[],"userCrosswords":[]}""")
        // The key "1_0" names row 1, column 0: the U of CUP.
        server.answer("/api/v2/games/crosswords", 200, """{"points":[{"points":0}],"crossword":{"id":9,"rows":3,"columns":3,
            "words":[{"id":1,"isByRow":true,"addedWord":"CAT","translation":"кот","cells":[{"row":0,"col":0},{"row":0,"col":1},{"row":0,"col":2}]},
                {"id":2,"isByRow":false,"addedWord":"CUP","translation":"чашка","cells":[{"row":0,"col":0},{"row":1,"col":0},{"row":2,"col":0}]}],
            "crosswordWithWord":[["C","A","T"],["U",null,null],["P",null,null]],"userCharsInCrosswords":[["1","1","1"],["1","0","0"],["1","0","0"]],
            "cells":{"1_0":"U"}}}""")
        screens.open(CrosswordsStartFragment())
        LocalServer.awaitMain { screens.views<LabeledButtonView>().isNotEmpty() }
        screens.views<LabeledButtonView>().single().button.performClick()
        // Only the five lettered cells get views; the null entries of crosswordWithWord give none.
        LocalServer.awaitMain { screens.views<CrosswordCellView>().size == 5 }

        val finished = screens.views<CrosswordCellView>().filter { it.cellData.finished }.map { it.cellData.row to it.cellData.col }
        // Only the mapped cell counts as finished, although userCharsInCrosswords also holds "1"
        // for CAT's cells and for P.
        assertEquals(listOf(1 to 0), finished)
    }
}
