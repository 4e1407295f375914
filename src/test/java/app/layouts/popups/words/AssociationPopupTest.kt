/*
 * Shows AssociationPopup for a training word decoded from JSON, with WordsServer returning two
 * associations. The test checks that exactly one POST went to the association path with the
 * word_id and translation form-encoded in the body. It also checks that the popup shows a single
 * text view holding the first association with its markup removed. MainActivity is built and the
 * main looper idled before the popup is shown. tearDown clears PopupManager's static popup list
 * and the activity so later tests start empty.
 */
package app.layouts.popups.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.TrainingWord
import app.evsator.TrainingWordSerializer
import app.fragments.words.WordsServer
import app.layouts.StyledTextView
import app.layouts.popups.AssociationPopup
import app.layouts.popups.PopupManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A training word's association (AssociationPopup, as the training screen's association icon opens
 * it): the word's id and translation go to POST /words/training/association and the first
 * association of the answer is shown.
 */
@RunWith(RobolectricTestRunner::class)
class AssociationPopupTest {
    /**
     * A stub server whose canned answers are set per path with answer() and whose received
     * requests are kept in requests.
     */
    private val server = WordsServer()

    @Before
    fun setUp() {
        // Points the app's API client at the stub server before anything sends a request.
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        // PopupManager is a process-wide singleton, so popups left from this test would otherwise
        // stay on its list.
        PopupManager.instance.popups.clear()
        AppActions.activity = null
    }

    /**
     * Lists every descendant depth-first, each view before its children; the group passed in is
     * not included.
     */
    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun theWordIsSentAndItsAssociationShown() {
        // The second association is there to show that only the first one is displayed.
        server.answer("/api/v2/words/training/association", 200,
            """{"associations":[{"association":"A <b>cat</b> on a mat"},{"association":"second"}]}""")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val word = AppUtils.decodeFromJson("""{"id":101,"word":"cat","word_id":11,"translation":"кошка","isExistsAssoc":true,
            "speakers":"uk","variants":{"ru":[],"en":[]}}""", TrainingWordSerializer)!!
        val popup = AssociationPopup(word)
        PopupManager.instance.showPopup(popup)
        // Waits until the popup shows a StyledTextView before the request and the text are
        // checked.
        LocalServer.awaitMain { views(popup).any { it is StyledTextView } }

        val sent = server.requests.single { it.path == "/api/v2/words/training/association" }
        assertEquals("POST", sent.method)
        // The body holds the word_id field (11) and not the row id (101); the translation is
        // percent-encoded as UTF-8.
        assertEquals("word_id=11&translate=%D0%BA%D0%BE%D1%88%D0%BA%D0%B0", sent.body)
        // The <b> tags of the answer are gone from the displayed text, and single() confirms that
        // only one association is rendered.
        assertEquals("A cat on a mat", views(popup).filterIsInstance<StyledTextView>().single().text.toString())
    }
}
