package app.fragments.tests

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.evsator.LabelValue
import app.layouts.AnswerButtonGroup
import app.quiz.AnswerCounts
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A level test's question (TestWorkFragment): GET /testing/level-test/<code> shows the current
 * question's answer buttons; a tap sends the question id and the answer's number to
 * .../process/answers and loads the test again; a test with no question left opens the result list
 * with the right and wrong answers counted.
 */
@RunWith(RobolectricTestRunner::class)
class TestWorkAnswerTest {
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
    fun aTappedAnswerIsSentAndTheFinishedTestShowsItsResult() {
        server.answer("/api/v2/testing/level-test/grammar", 200, """{"code":"grammar","total":10,
            "report":{"answersCount":3,"currentQuestion":{"id":7,"title":"She is a student.","categoryId":1,
            "answers":[{"answerNum":1,"value":"right"},{"answerNum":2,"value":"wrong"}]}}}""")
        server.answer("/api/v2/testing/level-test/grammar/process/answers", 200, "{}")
        server.answer("/api/v2/testing/level-test/grammar/process/history", 200, "[]")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = TestWorkFragment("grammar")
        Strings.addFragment(activity.supportFragmentManager, screen, true)

        var group: AnswerButtonGroup? = null
        LocalServer.awaitMain {
            group = screen.view?.let { views(it) }?.filterIsInstance<AnswerButtonGroup>()?.firstOrNull()
            group != null
        }
        assertEquals(setOf("right", "wrong"), group!!.buttons.map { (it.second as LabelValue).label }.toSet())
        // the buttons stand one under the other, so a finger finds each
        LocalServer.awaitMain { group!!.buttons.all { it.first.height > 0 } }
        val (upper, lower) = group!!.buttons.map { it.first }.sortedBy { it.top }
        assertTrue(lower.top >= upper.bottom)

        // the server has no question left after this answer
        server.answer("/api/v2/testing/level-test/grammar", 200, """{"code":"grammar","total":10,"report":{"answersCount":10,"correctAnswersCount":8}}""")
        group!!.buttons.first { (it.second as LabelValue).label == "right" }.first.performClick()
        LocalServer.awaitMain { server.requests.any { it.path.endsWith("/history") } }
        // (the app's own start requests are left out)
        val test = server.requests.filter { "/testing/" in it.path }

        assertEquals(listOf("/api/v2/testing/level-test/grammar", "/api/v2/testing/level-test/grammar/process/answers",
            "/api/v2/testing/level-test/grammar", "/api/v2/testing/level-test/grammar/process/history"), test.map { it.path })
        assertEquals("""{"questionId":7,"answerNum":"1"}""", test[1].body)
        // the result list's header: 8 right, 2 wrong
        val result = activity.supportFragmentManager.fragments.last() as TestFinishedListFragment
        LocalServer.awaitMain { result.peRecyclerView.items.isNotEmpty() }
        assertEquals(AnswerCounts(8, 2), result.peRecyclerView.items[0].data)
    }
}
