/*
 * Opens an exam for a collection with no examId and follows how the screen starts it. The server
 * answers the start with an id_exam and answers the word load with a single word, cat. The test
 * waits until cat is on screen and then reads the recorded requests. The requests on
 * /api/v2/words/exams must come in the order PUT then GET. The id from the start must end up on
 * the preview object the screen was given.
 */
package app.fragments.words.training

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
 * A collection's exam (TrainingWordsWorkFragment in exam mode) that has none yet is started first:
 * PUT /words/exams with the collection's dictionary id, the answer's id_exam kept on the collection
 * (the exam's end sends it as idExam), then its words are loaded and the first is asked.
 */
@RunWith(RobolectricTestRunner::class)
class ExamStartTest {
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

    /**
     * Depth-first flattening: each child comes before all of its descendants, and the group itself
     * is not included.
     */
    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun theExamIsStartedAndItsIdKeptBeforeItsWordsLoad() {
        // The start's answer; its id_exam of 31 is what the preview is expected to hold
        // afterwards.
        server.answer("/api/v2/words/exams", 200, """{"id_exam":"31"}""")
        server.answer("/api/v2/words/exams?collectionId=5", 200, """{"id_history":78,"words":[{"id":1,"word":"cat","translation":"кошка","speakers":"uk",
            "variants":{"ru":[{"key":"кошка","correct":true}],"en":[{"key":"cat","correct":true}]}}]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // No examId is set, which is the case where the screen must start the exam first.
        val preview = DictionaryCollectionPreview().apply { id = 5; titleRu = "кошки"; inDictionaryId = "5"; isFree = 1 }
        val screen = TrainingWordsWorkFragment(TrainingType.EXAM, preview)
        Strings.pushFragment(activity.supportFragmentManager, screen)
        // cat appears only after the words have loaded, so by then both requests have been made.
        LocalServer.awaitMain { screen.view != null && views(screen.layout).any { (it as? TextView)?.text?.toString() == "cat" } }

        // Both requests share the path. The order PUT then GET shows that the start came before
        // the word load.
        assertEquals(listOf("PUT", "GET"), server.requests.filter { it.path == "/api/v2/words/exams" }.map { it.method })
        // The PUT body lists the collection's inDictionaryId, "5", under ids.
        assertEquals("""{"ids":["5"]}""", server.requests.first { it.method == "PUT" }.body)
        // The started exam's id is written back onto the same preview instance the screen was
        // given.
        assertEquals("31", preview.examId)
    }
}
