package app.fragments.ex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.layouts.LabeledButtonView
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
 * A grammar exercise (ExerciseDescriptionFragment, then ExerciseWorkFragment): GET
 * /content/lessons/<id> gives the exercise, its start button opens the phrase puzzle, a wrong word
 * is not taken, and once the phrase's words are tapped in order the phrase's index is sent
 * (LessonCatalog.updateLessonProgress: .../restart, then .../answers with the pieceIndex).
 */
@RunWith(RobolectricTestRunner::class)
class ExercisePhraseTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aPhraseBuiltInOrderSendsItsIndex() {
        server.answer("/api/v2/content/lessons/55", 200, """{"id":"55","name":"to-be","title":"To be","phrasesCount":1,
            "phrases":[{"id":1,"en":"I am here","ru":"Я здесь","pieceIndex":0}],"subtitles":[]}""")
        server.answer("/api/v2/process/lessons/55/restart", 200, "{}")
        server.answer("/api/v2/process/lessons/55/answers", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val description = ExerciseDescriptionFragment("55")
        Strings.addFragment(activity.supportFragmentManager, description, true)

        var start: LabeledButtonView? = null
        LocalServer.awaitMain {
            start = description.view?.let { views(it) }?.filterIsInstance<LabeledButtonView>()?.firstOrNull()
            start != null
        }
        start!!.button.performClick()
        var puzzle: PuzzleWordsLayout? = null
        LocalServer.awaitMain {
            val work = activity.supportFragmentManager.fragments.last() as? ExerciseWorkFragment
            puzzle = work?.view?.let { views(it) }?.filterIsInstance<PuzzleWordsLayout>()?.firstOrNull()
            puzzle?.puzzleViews?.size == 3
        }
        // the words in the phrase's order: "here" out of turn is not taken and sends nothing
        val (i, am, here) = puzzle!!.puzzleViews
        here.performClick()
        i.performClick()
        am.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // (the app's own start requests and the lesson's video events, sent beside, are left out)
        val sent = { server.requests.filter { "/lessons/" in it.path && "/events/" !in it.path } }
        assertEquals(listOf("/api/v2/content/lessons/55"), sent().map { it.path })
        here.performClick()
        LocalServer.awaitMain { sent().size == 3 }

        assertEquals(listOf("GET /api/v2/content/lessons/55", "GET /api/v2/process/lessons/55/restart",
            "POST /api/v2/process/lessons/55/answers"), sent().map { it.method + " " + it.path })
        assertEquals("""{"pieceIndex":0}""", sent()[2].body)
    }
}
