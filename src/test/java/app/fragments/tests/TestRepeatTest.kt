/*
 * Opens a grammar test whose report has no current question and waits for its finished list. The
 * test then invokes the repeat button's callback and checks the exact order of the test requests.
 */
package app.fragments.tests

import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A finished level test shows its result list, and "repeat" restarts it and loads the same test again (its slug, "type"). */
@RunWith(RobolectricTestRunner::class)
class TestRepeatTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aFinishedTestIsRepeated() {
        // The report has answers but no currentQuestion, which leads to the finished list awaited
        // below.
        server.answer("/api/v2/testing/level-test/grammar", 200, """{"type":"grammar","code":"grammar","total":2,
            "report":{"answersCount":2,"correctAnswersCount":1}}""")
        server.answer("/api/v2/testing/level-test/grammar/process/history", 200, "[]")
        server.answer("/api/v2/testing/level-test/grammar/process/restart", 200, "{}")
        screens.open(TestWorkFragment("grammar"))
        LocalServer.awaitMain { (screens.top() as? TestFinishedListFragment)?.peRecyclerView?.items?.isNotEmpty() == true }

        // The label callback is invoked directly rather than through a click; the !! fails the
        // test if none is set.
        screens.views<app.layouts.LabeledButtonView>().single().labelTapCallback!!.invoke()
        // The history path is asked once for each load of the test, so a second history request
        // means the reload after the restart is complete.
        screens.awaitRequests("/testing/level-test/grammar/process/history", 2)
        // Only test paths are kept, with the /api/v2 prefix removed, so the app's other start
        // requests do not disturb the comparison.
        val asked = server.requests.filter { "/testing/" in it.path }.map { it.method + " " + it.path.removePrefix("/api/v2") }
        assertEquals(listOf("GET /testing/level-test/grammar", "GET /testing/level-test/grammar/process/history",
            "POST /testing/level-test/grammar/process/restart", "GET /testing/level-test/grammar", "GET /testing/level-test/grammar/process/history"), asked)
    }
}
