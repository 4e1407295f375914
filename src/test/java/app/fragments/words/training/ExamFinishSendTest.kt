/*
 * Drives an exam screen to its end against a local WordsServer, then checks the finish request and
 * whether the finish screen appears. finishExam registers an exam whose word list is empty, so the
 * screen has nothing to ask and goes straight to sending the finish. It then waits until that
 * request has been recorded and touch is enabled on the activity, and idles the main looper. Each
 * test passes the status the finish request gets back, then checks the recorded request or the
 * fragment manager.
 */
package app.fragments.words.training

import android.os.Looper
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.DictionaryCollectionPreview
import app.fragments.words.WordsServer
import localization.Strings
import models.TrainingType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The end of a collection's exam (TrainingWordsWorkFragment, once no word is left to answer): the
 * result goes to PATCH /words/exams/finish with the exam's id, and only once it is saved the exam's
 * finish screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class ExamFinishSendTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        // Set before any activity is built, so the screen's requests go to this test's server.
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        // Clears the activity held by AppActions so it does not reach the next test.
        AppActions.activity = null
    }

    private fun finishExam(status: Int): MainActivity {
        // An empty words list: the exam has no word to ask and ends at once.
        server.answer("/api/v2/words/exams?collectionId=5", 200, """{"id_history":1,"words":[]}""")
        server.answer("/api/v2/words/exams/finish", status, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // examId is already set, so the exam needs no start and its finish carries idExam=9.
        val preview = DictionaryCollectionPreview().apply { id = 5; examId = "9"; inDictionaryId = "5"; isFree = 1 }
        Strings.pushFragment(activity.supportFragmentManager, TrainingWordsWorkFragment(TrainingType.EXAM, preview))
        // Both conditions must hold; the looper is idled afterwards so the screen's reaction to
        // the answer is applied before asserting.
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/words/exams/finish" } && activity.touchEnabled }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theSavedExamShowsItsFinishScreen() {
        val activity = finishExam(200)
        val sent = server.requests.single { it.path == "/api/v2/words/exams/finish" }
        assertEquals("PATCH", sent.method)
        // The body is form-encoded; splitting on & finds the idExam pair whatever the other fields
        // or their order.
        assertEquals(true, "idExam=9" in sent.body.split("&"))
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is TrainingFinishExamFragment })
    }

    @Test
    fun anExamThatFailsToSaveShowsNoFinishScreen() {
        val activity = finishExam(500)
        // With a 500 answer the result is not saved, so no finish fragment may be added.
        assertEquals(0, activity.supportFragmentManager.fragments.count { it is TrainingFinishExamFragment })
    }
}
