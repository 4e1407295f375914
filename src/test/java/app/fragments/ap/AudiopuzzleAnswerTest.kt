package app.fragments.ap

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.layouts.PuzzleWordsLayout
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Audio puzzles (AudiopuzzlesWorkFragment, as the start screen's button opens it): with listening
 * time left (GET /limits/ap) the tasks come from GET /process/audiopuzzles, each word is picked
 * among its variants, and the solved task is sent to /process/audiopuzzles/answers; with no time
 * left the shop opens instead.
 */
@RunWith(RobolectricTestRunner::class)
class AudiopuzzleAnswerTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun open(): AudiopuzzlesWorkFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = AudiopuzzlesWorkFragment()
        Strings.addFragment(activity.supportFragmentManager, screen, true)
        return screen
    }

    private fun tap(puzzle: PuzzleWordsLayout, word: String) {
        puzzle.puzzleViews.first { it.lbl.text.toString() == word }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSolvedTaskIsSent() {
        server.answer("/api/v2/limits/ap", 200, """{"available":true}""")
        server.answer("/api/v2/process/audiopuzzles", 200, """[{"description":"Hello","wordCount":2,"lessonNum":4,"mediaPath":"77",
            "basePath":"/ap/77.mp3","words":[{"defaultVariant":"Hello","variantsInner":["Yellow","Hello"]}]}]""")
        server.answer("/api/v2/process/audiopuzzles/answers", 200, "{}")
        val screen = open()
        var puzzle: PuzzleWordsLayout? = null
        LocalServer.awaitMain {
            puzzle = screen.view?.let { views(it) }?.filterIsInstance<PuzzleWordsLayout>()?.firstOrNull()
            puzzle?.puzzleViews?.size == 2
        }
        // a wrong variant sends nothing; the right one solves the task
        tap(puzzle!!, "yellow")
        val sent = { server.requests.filter { "/limits/" in it.path || "/audiopuzzles" in it.path } }
        assertEquals(listOf("GET /api/v2/limits/ap", "GET /api/v2/process/audiopuzzles"), sent().map { it.method + " " + it.path })
        tap(puzzle!!, "hello")
        LocalServer.awaitMain { sent().size == 3 }

        assertEquals("POST /api/v2/process/audiopuzzles/answers", sent()[2].let { it.method + " " + it.path })
        assertEquals("""{"phraseId":"77","errors":0,"pieceIndex":4,"typeSentence":2}""", sent()[2].body)
    }

    @Test
    fun noTimeLeftOpensTheShop() {
        server.answer("/api/v2/limits/ap", 200, """{"available":false}""")
        open()
        // the shop asks for the premium prices; no task is asked for
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/shop/products" } }
        assertEquals("type=premium", server.requests.single { it.path == "/api/v2/shop/products" }.query)
        assertEquals(emptyList<String>(), server.requests.map { it.path }.filter { "/process/" in it })
    }
}
