package app.fragments.duel

import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.LabelBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The duel's first visit: DuelStartFragment shows the welcome screen once, and its start button opens the duel
 * pager in its place, whose active games page asks GET /games/duel; later visits go straight to the pager.
 */
@RunWith(RobolectricTestRunner::class)
class DuelWelcomeTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theWelcomeScreenStartsTheDuelOnce() {
        server.answer("/api/v2/games/duel", 200, "[]")
        screens.open(DuelStartFragment())
        assertTrue(screens.top() is DuelWelcomeFragment)

        screens.views<LabelBox>().single().performClick()
        screens.frames()
        assertTrue(screens.top() is DuelStartViewPagerFragment)
        // the pager took the welcome's place: back from it doesn't lead to the welcome again
        assertEquals(emptyList<Any>(), screens.activity.supportFragmentManager.fragments.filterIsInstance<DuelWelcomeFragment>())
        screens.awaitRequests("/games/duel")
        assertTrue(DuelStartFragment() is DuelStartViewPagerFragment)
    }
}
