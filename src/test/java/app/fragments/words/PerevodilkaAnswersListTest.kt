package app.fragments.words

import android.os.Looper
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.perevodilka.PerevodilkaAnswersListFragment
import app.fragments.perevodilka.PerevodilkaAnswersViewPagerFragment
import app.quiz.AnswerState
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
 * Other users' answers to a picture (PerevodilkaAnswersViewPagerFragment, as the picture trainer's
 * "show answers" opens it): each tab asks GET /games/perevodilka/answers for the picture, the
 * correct ones or the latest, and shows one row an answer.
 */
@RunWith(RobolectricTestRunner::class)
class PerevodilkaAnswersListTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    @Test
    fun eachTabAsksForItsAnswersAndShowsThem() {
        server.answer("/api/v2/games/perevodilka/answers", 200, """{"data":[
            {"display_name":"Ann","user_answer":"The cat sleeps","is_correct":true,"likes_count":3},
            {"display_name":"Bob","user_answer":"A cat is sleeping","is_correct":true,"likes_count":1}],"meta":{"total":2}}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = PerevodilkaAnswersViewPagerFragment("p7")
        Strings.pushFragment(activity.supportFragmentManager, pager)
        // the first tab, the correct answers (ViewPager2 tags its pages "f" + position)
        val page = { pager.childFragmentManager.findFragmentByTag("f0") as PerevodilkaAnswersListFragment? }
        LocalServer.awaitMain { page()?.view != null && page()!!.peRecyclerView.itemsCount == 2 }

        val asked = server.requests.filter { it.path == "/api/v2/games/perevodilka/answers" }.map { it.query!!.split("&").toSet() }
        assertEquals(setOf("perPage=50", "pictureId=p7", "type=correct", "page=1"), asked.first { "type=correct" in it })
        assertEquals(listOf("The cat sleeps", "A cat is sleeping"), page()!!.peRecyclerView.items.map { (it.data as AnswerState).answer.kind })
    }
}
