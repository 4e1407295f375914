/*
 * Tests a duel against the local server. game(current, finished) builds game 5 with the user as
 * user1 on turn 1, one round with the question apple (answer 1 right, answer 2 wrong), and the
 * given current object inserted as is. The first test creates a game from the start pager, answers
 * its question, checks the posted answer and expects the summary. The second uses the 50/50 hint
 * and checks touch is blocked while it is sent. The third checks a rating row built from the
 * ratings list.
 */
package app.fragments.duel

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.Answer
import app.evsator.RatingType
import app.fragments.GameScreens
import app.layouts.AnswerButtonGroup
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
import app.layouts.popups.PopupManager
import app.quiz.RankRow
import app.ui.util.AbstractDecoder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A duel from its start screen: the active games loaded (/games/duel), the limit check, a new game (POST /games/duel),
 * the question shown once the game loads in the question state (ActiveState's order), the picked answer sent
 * (POST /games/duel/<id>/answers), and the finished game handed to the game summary; the rating list's rows.
 */
@RunWith(RobolectricTestRunner::class)
class DuelRoundTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    /**
     * The user's id from the config, so user1 is the user.
     */
    private val me = AbstractDecoder.getConfig().userInfo.id

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    private fun game(current: String, finished: Boolean = false) = """{"id":5,"is_finished":$finished,"user_num":1,
        "user1":{"info":{"id":$me,"name":"Me"}},"user2":{"info":{"id":77,"name":"Bob"}},"current":$current,
        "rounds":[[{"question":{"text":"apple","answers":[{"num":1,"text":"яблоко","is_right":true},
            {"num":2,"text":"груша","is_right":false}]}}]]}"""

    /**
     * Takes the newest request to the path under /api/v2 and parses its body as a JSON object.
     */
    private fun sent(path: String) = JSONObject(server.requests.last { it.path == "/api/v2$path" }.body)

    @Test
    fun aRoundIsPlayedFromTheStartScreen() {
        server.answer("/api/v2/games/duel", 200, "[]")
        screens.open(DuelStartViewPagerFragment())
        screens.frames()
        // the open page (active games) loads its list
        LocalServer.awaitMain { screens.views<android.widget.TextView>().any { it.text.toString() == localization.Strings["duel_no_active_games"] } }

        // a new game whose round has its questions (the category cards' pictures are not in the tree)
        server.answer("/api/v2/limits/duel", 200, """{"available":true}""")
        // The list path is now answered with the new game's id 5, the body for the creating POST
        // checked below.
        server.answer("/api/v2/games/duel", 200, """{"id":5}""")
        // current with round 1 and question_num_user1 set to 1 is the state in which the question
        // is shown.
        server.answer("/api/v2/games/duel/5", 200, game("""{"round":1,"question_num_user1":1,"category":{"id":3}}"""))
        // The last LabeledButtonView's button starts the new game, going through the limit check
        // first.
        screens.views<LabeledButtonView>().last().button.performClick()
        // Waits until the question's two options appear as answer buttons.
        LocalServer.awaitMain { screens.views<AnswerButtonGroup>().any { it.buttons.size == 2 } }
        assertTrue(server.requests.any { it.path == "/api/v2/games/duel" && it.method == "POST" })
        assertTrue(screens.top() is DuelGameFragment)
        assertTrue(screens.views<android.widget.TextView>().any { it.text.toString() == "apple" })

        val answers = screens.views<AnswerButtonGroup>().single().buttons
        // Each button pair holds the view first and its Answer second; id 1 is the right option.
        answers.first { (it.second as Answer).id == 1 }.first.performClick()
        // Before confirming, the game is re-answered as finished, so the reload after the answer
        // leads to the summary.
        server.answer("/api/v2/games/duel/5", 200, game("""{"round":1}""", finished = true))
        server.answer("/api/v2/games/duel/5/answers", 200, "{}")
        screens.views<LabelBox>().last().performClick()
        screens.awaitRequests("/games/duel/5/answers")
        val answer = sent("/games/duel/5/answers")
        // Answer 1 to round 1, question 1, with no question change, gives 1, 1, 1 and 0.
        assertEquals(listOf(1, 1, 1, 0), listOf("answer", "roundNum", "questionNum", "changedQuestion").map { answer.getInt(it) })

        LocalServer.awaitMain { screens.top() is DuelGameInfoFragment }
    }

    @Test
    fun aHintIsUsed() {
        // Adds a hints object to user1 beside its info, with 50, change and time each used 0
        // times, so every hint is available.
        server.answer("/api/v2/games/duel/5", 200, game("""{"round":1,"question_num_user1":1,"category":{"id":3}}""")
            .replace(""""name":"Me"}""", """"name":"Me"},"hints":{"50":{"used":0},"change":{"used":0},"time":{"used":0}}"""))
        server.answer("/api/v2/games/duel/5/hints", 200, "{}")
        screens.open(DuelGameFragment(5))
        LocalServer.awaitMain { screens.views<AnswerButtonGroup>().any { it.buttons.size == 2 } }
        // The 50/50 caption is a TextView, and the clickable icon is the sibling just before it in
        // the same parent.
        val label = screens.views<android.widget.TextView>().single { it.text.toString() == "50/50" }
        val icon = (label.parent as android.view.ViewGroup).let { it.getChildAt(it.indexOfChild(label) - 1) }
        assertTrue(icon.isEnabled)

        // While the hint request is in flight, the activity refuses touch. Once it completes, the
        // icon is disabled and touch returns.
        icon.performClick()
        assertTrue(!screens.activity.touchEnabled)
        LocalServer.awaitMain { !icon.isEnabled }
        // The 50/50 hint is sent with type half.
        assertEquals("half", sent("/games/duel/5/hints").getString("type"))
        assertTrue(screens.activity.touchEnabled)
        // 50/50 leaves the right answer and greys the wrong one
        val wrong = screens.views<AnswerButtonGroup>().single().buttons.single { (it.second as Answer).id == 2 }.first
        // Answer 2 is the wrong option, so 50/50 must disable its button.
        assertTrue(!wrong.isEnabled)
    }

    @Test
    fun theRatingListShowsEachPlayer() {
        // One player: userId 4, rating 1500 and 12 games.
        server.answer("/api/v2/games/duel/ratings", 200, """[{"userId":4,"rating":1500,"name":"Ann","games":12}]""")
        val list = DuelRatingListFragment(RatingType.MONTH)
        screens.open(list, settle = false)
        screens.awaitData { list.view != null && list.peRecyclerView.items.isNotEmpty() }
        // RatingType.MONTH becomes the query type=month.
        assertEquals("type=month", server.requests.single { it.path == "/api/v2/games/duel/ratings" }.query)
        val row = list.peRecyclerView.items.single().data as RankRow
        assertEquals(listOf("Ann", 1500, 4), listOf(row.userName, row.points, row.userId))
        // The subtitle starts with the games count, 12, followed by a space.
        assertTrue(row.subtitle.startsWith("12 "))
    }
}
