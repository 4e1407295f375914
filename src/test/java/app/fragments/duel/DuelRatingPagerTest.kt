/*
 * Opens the duel start pager with empty active games and ratings, then clicks the label of its
 * single LabeledButtonView. DuelRatingViewPagerFragment must then be on top. Three rating requests
 * must arrive, one per tab, with queries type=day, type=week and type=month.
 */
package app.fragments.duel

import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.LabeledButtonView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The duel rating from the duel screen: its rating label opens DuelRatingViewPagerFragment, whose tabs
 * (ProviderFactory 18-20) each ask GET /games/duel/ratings for their own period.
 */
@RunWith(RobolectricTestRunner::class)
class DuelRatingPagerTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun eachTabAsksForItsPeriod() {
        // The start pager's active games page asks for this list, so it is answered empty.
        server.answer("/api/v2/games/duel", 200, "[]")
        server.answer("/api/v2/games/duel/ratings", 200, "[]")
        screens.open(DuelStartViewPagerFragment())
        screens.frames()
        screens.views<LabeledButtonView>().single().label!!.performClick()
        screens.frames()
        assertTrue(screens.top() is DuelRatingViewPagerFragment)
        // The queries are compared as a set, so the order in which the tabs ask does not matter.
        screens.awaitRequests("/games/duel/ratings", 3)
        assertEquals(setOf("type=day", "type=week", "type=month"),
            server.requests.filter { it.path == "/api/v2/games/duel/ratings" }.map { it.query }.toSet())
    }
}
