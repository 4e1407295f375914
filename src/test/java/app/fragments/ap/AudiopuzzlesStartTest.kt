package app.fragments.ap

import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.LabelBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The audio puzzles' start screen (AudiopuzzlesStartFragment, as the tasks menu and the plan open
 * it): its start button opens the puzzles (AudiopuzzlesWorkFragment), which ask for the listening
 * time left (GET /limits/ap).
 */
@RunWith(RobolectricTestRunner::class)
class AudiopuzzlesStartTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun startOpensThePuzzles() {
        val screen = AudiopuzzlesStartFragment()
        screens.open(screen)
        screens.views<LabelBox>(screen.layout).single().performClick()

        assertEquals(AudiopuzzlesWorkFragment::class.java, screens.top().javaClass)
        screens.awaitRequests("/limits/ap")
    }
}
