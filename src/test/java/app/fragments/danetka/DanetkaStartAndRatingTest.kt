package app.fragments.danetka

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.RatingType
import app.fragments.GameScreens
import app.layouts.LabelBox
import app.layouts.StyledTextView
import app.layouts.popups.PopupManager
import app.layouts.popups.ShopPopup
import app.quiz.RankRow
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Danetka: the start screen asks /limits/danetka and opens the random game only when it is available (the shop
 * otherwise); the rating list (/words/danetka/rating, DanetkaRatingSerializer's rows) shows each player's name,
 * games and score, and a failed load offers a retry. The game's own words load has no endpoint (README).
 */
@RunWith(RobolectricTestRunner::class)
class DanetkaStartAndRatingTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    private fun tapRandomGame(available: Boolean) {
        server.answer("/api/v2/limits/danetka", 200, """{"available":$available}""")
        screens.open(DanetkaStartFragment())
        LocalServer.awaitMain { screens.views<LabelBox>().size == 2 }
        // the dictionary game first, then the random one
        screens.views<LabelBox>()[1].performClick()
    }

    @Test
    fun theRandomGameOpensOnlyWhenAvailable() {
        tapRandomGame(available = false)
        assertTrue(PopupManager.getInstance().popups.any { it is ShopPopup })
        assertTrue(screens.top() is DanetkaStartFragment)

        tapRandomGame(available = true)
        assertTrue(screens.top() is DanetkaWorkFragment)
    }

    @Test
    fun theRatingListShowsEachPlayer() {
        server.answer("/api/v2/words/danetka/rating", 200, """[{"userId":4,"gamesCount":5,"score":120,"user":{"name":"Ann"}},
            {"userId":9,"gamesCount":1,"score":30,"user":{"name":"Bob"}}]""")
        val list = DanetkaRatingListFragment(RatingType.WEEK)
        screens.open(list, settle = false)
        screens.awaitData { list.view != null && list.peRecyclerView.items.isNotEmpty() }
        assertEquals("days=7&limit=100", server.requests.single { it.path == "/api/v2/words/danetka/rating" }.query)
        val rows = list.peRecyclerView.items.map { it.data as RankRow }
        assertEquals(listOf("Ann", "Bob"), rows.map { it.userName })
        assertEquals(listOf(120 to 4, 30 to 9), rows.map { it.points to it.userId })
        assertTrue(rows[0].subtitle.startsWith("5 "))
    }

    @Test
    fun aFailedRatingLoadOffersARetry() {
        server.answer("/api/v2/words/danetka/rating", 500, "")
        screens.open(DanetkaRatingListFragment(RatingType.TODAY))
        val retry = Strings.getString("no_connection_subtitle")
        LocalServer.awaitMain { screens.views<StyledTextView>().any { it.text.toString() == retry } }
    }
}
