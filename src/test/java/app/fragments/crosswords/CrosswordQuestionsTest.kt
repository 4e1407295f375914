/*
 * Opens a new crossword, taps its first cell to get the questions popup, then works on the CUP
 * row. It reveals CUP's hint there and picks the row, which closes the popup. The letters typed
 * next are checked by the cells they are sent for. Popups live in a singleton manager and are
 * dismissed after the test.
 */
package app.fragments.crosswords

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.CrosswordCellView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ValidatedEditText
import app.layouts.popups.CrosswordQuestionsPopup
import app.layouts.popups.PopupManager
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The crossword's questions (CrosswordQuestionsPopup): "show hint" reveals a word in its row, and picking a
 * question starts the input on that word, so the letters typed go to its cells (/games/crosswords/answer).
 */
@RunWith(RobolectricTestRunner::class)
class CrosswordQuestionsTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    private val popups = PopupManager.getInstance()

    @After
    fun tearDown() {
        popups.dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aPickedQuestionTakesTheInput() {
        server.answer("/api/v2/limits/crossword", 200, """{"available":true}""")
        server.answer("/api/v2/games/crosswords/started", 200, """{"userCrosswordIds":[],"userCrosswords":[]}""")
        // Words carry definitions rather than translations, and every user char is empty, so no
        // cell starts filled.
        server.answer("/api/v2/games/crosswords", 200, """{"points":[{"points":0}],"crossword":{"id":9,"rows":3,"columns":3,
            "words":[{"id":1,"isByRow":true,"addedWord":"CAT","definition":"a pet","cells":[{"row":0,"col":0},{"row":0,"col":1},{"row":0,"col":2}]},
                {"id":2,"isByRow":false,"addedWord":"CUP","definition":"for tea","cells":[{"row":0,"col":0},{"row":1,"col":0},{"row":2,"col":0}]}],
            "crosswordWithWord":[["C","A","T"],["U",null,null],["P",null,null]],"userCharsInCrosswords":[["","",""],["","",""],["","",""]]}}""")
        // Each letter's POST gets an empty JSON object back.
        server.answer("/api/v2/games/crosswords/answer", 200, "{}")
        screens.open(CrosswordsStartFragment())
        LocalServer.awaitMain { screens.views<LabeledButtonView>().isNotEmpty() }
        screens.views<LabeledButtonView>().single().button.performClick()
        LocalServer.awaitMain { screens.views<CrosswordCellView>().size == 5 }
        // Clears whatever opened on arrival, so the cell tap's popup is the last one.
        popups.dismissAllPopups()
        screens.views<CrosswordCellView>()[0].performClick()
        val questions = popups.popups.last() as CrosswordQuestionsPopup

        // Question rows are the clickable LineContainerLayouts inside the popup.
        val rows = screens.all(questions).filterIsInstance<LineContainerLayout>().filter { it.hasOnClickListeners() }
        fun texts(row: LineContainerLayout) = screens.all(row).filterIsInstance<TextView>()
        // Clickable rows may nest, so several can hold the "for tea" text; the one with the fewest
        // views is the innermost row.
        val cup = rows.filter { texts(it).any { t -> t.text.toString().endsWith("for tea") } }.minBy { screens.all(it).size }
        texts(cup).single { it.text.toString() == Strings["crossword_show_hint"] }.performClick()
        // After the hint, the row shows the answer word itself.
        assertTrue(texts(cup).any { it.text.toString() == "CUP" })

        cup.performClick()
        screens.frames()
        assertTrue(popups.popups.none { it is CrosswordQuestionsPopup })
        // Each setText holds the whole typed text, so going from "c" to "cu" adds one letter and
        // one request.
        screens.views<ValidatedEditText>().single().setText("c")
        screens.views<ValidatedEditText>().single().setText("cu")
        screens.awaitRequests("/games/crosswords/answer", 2)
        // Bodies are cut at &points so only the letter and its cell are compared; a set, since
        // requests may arrive in any order.
        val letters = server.requests.filter { it.path == "/api/v2/games/crosswords/answer" }.map { it.body.substringBefore("&points") }.toSet()
        // The "u" goes to row 1, column 0, down the first column; CAT's second letter would have
        // been row 0, column 1.
        assertEquals(setOf("id=9&char=c&col=0&row=0", "id=9&char=u&col=0&row=1"), letters)
    }
}
