/*
 * Plays the phrase-master keyboard game against a local server and checks the rating list. The
 * first test clicks through the start screen, waits until a phrase and its input are shown, types
 * first letters, and checks how each answer is graded. The second test opens a weekly rating list
 * and checks the request query and the row built from the reply.
 */
package app.fragments.phrasesMaster

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.GameType
import app.evsator.RatingType
import app.fragments.GameScreens
import app.layouts.LabelBox
import app.layouts.ValidatedEditText
import app.layouts.popups.PopupManager
import app.quiz.RankRow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The phrase master from its start screen: the limit check, the phrases loaded (/games/phrase-master/phrases) and
 * each piece's video cached before the piece is shown; the first letters typed build the phrase's answer, which
 * is checked word by word, and "continue" shows the next piece. The rating list shows each player's row.
 */
@RunWith(RobolectricTestRunner::class)
class PhrasesMasterGameTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun phrasesAreLoadedShownAndTheirAnswersChecked() {
        // The limit reply reports the game as available, so the start button leads into the game
        // screen.
        server.answer("/api/v2/limits/phrases_master", 200, """{"available":true}""")
        // The video URLs point back at this server, so the answers for /v/11.mp4 and /v/12.mp4
        // serve the bytes that get cached.
        server.answer("/api/v2/games/phrase-master/phrases", 200, """[
            {"id":11,"phraseEn":"Hello, world!","phraseRu":"Привет, мир!","videoUrl":"${server.url}/v/11.mp4","difficulty":5},
            {"id":12,"phraseEn":"Good night","phraseRu":"Спокойной ночи","videoUrl":"${server.url}/v/12.mp4","difficulty":5}]""")
        server.answer("/api/v2/v/11.mp4", 200, "video 11")
        server.answer("/api/v2/v/12.mp4", 200, "video 12")
        screens.open(PhrasesMasterStartFragment())
        screens.views<LabelBox>().single().performClick()
        val game = screens.top() as PhrasesMasterKeyboardWorkFragment
        // Both conditions are needed, because the piece's input appears only after its video has
        // been cached.
        LocalServer.awaitMain { game.game?.currentPhrase != null && screens.views<ValidatedEditText>().isNotEmpty() }
        val load = server.requests.first { it.path == "/api/v2/games/phrase-master/phrases" }
        // The first load asks for 5 phrases, with no ids to exclude and automatic difficulty.
        assertEquals("limit=5&excludesIds=&difficultyMode=auto", load.query)

        val first = game.game!!.currentPhrase!!
        assertEquals(11, first.id)
        screens.views<ValidatedEditText>().single().setText("hw")
        assertTrue(first.isAnswered)
        assertTrue(first.isCorrectFor(GameType.KEYBOARD))

        // Hidden LabelBoxes are skipped; the last visible one is the continue button.
        screens.views<LabelBox>().last { it.visibility == android.view.View.VISIBLE }.performClick()
        LocalServer.awaitMain { game.game?.currentPhrase?.id == 12 && screens.views<ValidatedEditText>().isNotEmpty() }
        val second = game.game!!.currentPhrase!!
        screens.views<ValidatedEditText>().single().setText("gx")
        assertTrue(second.isAnswered)
        assertFalse(second.isCorrectFor(GameType.KEYBOARD))
        // In "gx" the second letter misses "night", so the mistake list is the zero-based index
        // [1].
        assertEquals(listOf(1), second.getMistakeIndices())
    }

    @Test
    fun theRatingListShowsEachPlayer() {
        server.answer("/api/v2/games/phrase-master/ratings/week", 200,
            """[{"userId":4,"name":"Ann","user_email":"a@b.c","withoutErrors":12,"rating":340}]""")
        val list = PhrasesMasterRatingListFragment(RatingType.WEEK)
        // With settle = false, awaitData waits for the list to fill from the asynchronous load.
        screens.open(list, settle = false)
        screens.awaitData { list.view != null && list.peRecyclerView.items.isNotEmpty() }
        assertEquals("offset=0&limit=100", server.requests.single { it.path.endsWith("/ratings/week") }.query)
        val row = list.peRecyclerView.items.single().data as RankRow
        // The reply's rating becomes points. The subtitle starts with the withoutErrors count, 12.
        assertEquals(listOf("Ann", 340, 4), listOf(row.userName, row.points, row.userId))
        assertTrue(row.subtitle.startsWith("12 "))
    }
}
