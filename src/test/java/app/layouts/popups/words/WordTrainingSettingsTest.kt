/*
 * Shows WordTrainingSettingsPopup after MainActivity is set up, picks "10" and presses the popup's
 * single save button. The test waits until the popup has left PopupManager's list. It then checks
 * that exactly one request went to the settings path as a POST with the form body countWords=10.
 * The stub answers that path with an empty JSON object.
 */
package app.layouts.popups.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.words.WordsServer
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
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
 * The word training settings (WordTrainingSettingsPopup, as the words screen's settings icon opens
 * it): the number of words picked (5, 10 or 15) is saved with POST /words/training/settings
 * (countWords), and the popup closes once the server has taken it.
 */
@RunWith(RobolectricTestRunner::class)
class WordTrainingSettingsTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        PopupManager.instance.popups.clear()
        AppActions.activity = null
    }

    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun thePickedCountIsSavedAndThePopupCloses() {
        // An empty JSON object is enough for the popup to treat the save as accepted and close.
        server.answer("/api/v2/words/training/settings", 200, "{}")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = WordTrainingSettingsPopup()
        PopupManager.instance.showPopup(popup)
        // Runs the work the popup posted while building, so its views exist before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle()

        // single() also checks that the popup has exactly one LabeledButtonView.
        val save = views(popup).filterIsInstance<LabeledButtonView>().single()
        // The save button's own LabelBox is excluded, and the choice is matched by its visible
        // text.
        views(popup).filterIsInstance<LabelBox>().single { it != save.button && it.text.toString() == "10" }.performClick()
        save.button.performClick()
        // The popup is taken off the list only after the server answers, so this wait also covers
        // the request being recorded.
        LocalServer.awaitMain { popup !in PopupManager.instance.popups }

        val sent = server.requests.single { it.path == "/api/v2/words/training/settings" }
        assertEquals("POST", sent.method)
        // Only the picked count goes in the form-encoded body.
        assertEquals("countWords=10", sent.body)
    }
}
