/*
 * Follows the import flow end to end in a real MainActivity. The dictionary pager opens with empty
 * word and phrase answers, and its options popup opens ImportWordsFragment. A tap on the button
 * while the field is empty must start no loader. Then text is sent, the three returned words
 * appear as checkboxes, one is unchecked, and the add popup's third icon button adds the rest.
 * Methods, bodies and paths are checked from the server's request log. Popups, repository words
 * and pendingWords are reset around the test.
 */
package app.fragments.words

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.layouts.CachedImageView
import app.layouts.CheckBoxView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.LoaderAnimationView
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.layouts.popups.CollectionCreatedPopup
import app.layouts.popups.PopupManager
import app.layouts.popups.words.AddWordPopup
import app.layouts.popups.words.DictionaryEditPopup
import localization.Strings
import org.junit.After
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Importing words from a text (the dictionary's options popup, DictionaryEditPopup, opens
 * ImportWordsFragment): the pasted text goes to POST /words/dictionary/words/multiple, the words
 * found are listed checked, and the ones still checked are sent to the dictionary by AddWordPopup
 * (each to POST /words/dictionary/words). With the field empty the button takes no tap.
 */
@RunWith(RobolectricTestRunner::class)
class ImportWordsTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        DictionaryRepository.words.clear()
        // Cleared so the add step starts with nothing pending from an earlier test.
        DictionaryRepository.pendingWords = null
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
    fun thePastedTextsWordsAreListedAndTheCheckedOnesAdded() {
        server.answer("/api/v2/words/dictionary/words?page=1", 200, """{"entries":[]}""")
        server.answer("/api/v2/words/dictionary/phrases", 200, """{"items":[]}""")
        // One answer serves every single-word add; both the cat and the mat posts get this same
        // body, since only the request bodies are checked.
        server.answer("/api/v2/words/dictionary/words", 200, """{"id":1,"wordId":11,"word":"cat","translation":"кошка"}""")
        // The words found come back as a bare JSON array with word, part_of_speech and translate
        // per entry; three entries give the three checkboxes awaited below.
        server.answer("/api/v2/words/dictionary/words/multiple", 200, """[
            {"word":"cat","part_of_speech":"noun","translate":"кошка"},
            {"word":"sat","part_of_speech":"verb","translate":"сидел"},
            {"word":"mat","part_of_speech":"noun","translate":"коврик"}]""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = DictionaryViewPagerFragment()
        Strings.pushFragment(activity.supportFragmentManager, pager)
        // Only the pager's view is awaited here; unlike the edit-mode test, the list pages need
        // not be ready before the options button is used.
        LocalServer.awaitMain { pager.view != null }

        // the options button's popup: its "add custom words" row opens the import screen
        pager.onOptionsPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val options = PopupManager.instance.popups.filterIsInstance<DictionaryEditPopup>().single()
        // its rows: "edit", then "add custom words"
        (views(options).filterIsInstance<StyledTextView>()[1].parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The import screen is looked up in the activity's own fragment manager, not the pager's
        // child manager.
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<ImportWordsFragment>().single()
        LocalServer.awaitMain { screen.view != null }

        // with the field empty a finger's tap (performClick would not ask whether the button is enabled) sends nothing
        val button = views(screen.layout).filterIsInstance<LabeledButtonView>().single().button
        val time = SystemClock.uptimeMillis()
        // A DOWN and an UP at the same point, 50 ms apart, make a tap that goes through View's own
        // touch handling, where a disabled view does not fire its click.
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // No loader view after the tap is taken as proof that no request started while the field
        // was empty.
        assertEquals(emptyList<View>(), views(screen.layout).filterIsInstance<LoaderAnimationView>())

        views(screen.layout).filterIsInstance<ValidatedEditText>().single().setText("The cat sat on the mat")
        views(screen.layout).filterIsInstance<LabeledButtonView>().single().button.performClick()
        LocalServer.awaitMain { views(screen.layout).filterIsInstance<CheckBoxView>().size == 3 }
        val sent = server.requests.single { it.path == "/api/v2/words/dictionary/words/multiple" }
        assertEquals("POST", sent.method)
        // The text is sent form-encoded under the key words, with spaces written as +.
        assertEquals("words=The+cat+sat+on+the+mat", sent.body)

        // "sat" unchecked; the rest go to the dictionary through the add popup's "my dictionary" plus
        views(screen.layout).filterIsInstance<CheckBoxView>()[1].performClick()
        views(screen.layout).filterIsInstance<LabeledButtonView>().single().button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = PopupManager.instance.popups.filterIsInstance<AddWordPopup>().single()
        // Icon buttons are the clickable LineContainerLayouts holding a single CachedImageView.
        // Index 2 is taken as the my-dictionary plus, so the check depends on the popup's button
        // order.
        val buttons = views(popup).filterIsInstance<LineContainerLayout>()
            .filter { it.hasOnClickListeners() && it.childCount == 1 && it.getChildAt(0) is CachedImageView }
        buttons[2].performClick()
        // The wait ends when a CollectionCreatedPopup appears, which is taken as the sign that the
        // adds are done.
        LocalServer.awaitMain { PopupManager.instance.popups.any { it is CollectionCreatedPopup } }
        val added = server.requests.filter { it.method == "POST" && it.path == "/api/v2/words/dictionary/words" }
        // Each word is joined to its translation with a tab and the list sorted, so send order
        // does not matter. Exactly cat and mat must be sent; the unchecked sat must not.
        assertEquals(listOf("cat\tкошка", "mat\tковрик"), added.map { JSONObject(it.body).let { b -> b.getString("word") + "\t" + b.getString("translation") } }.sorted())
    }
}
