/*
 * Runs a ready-word training of one word through to its result and into the trained-word list. The
 * server gives one word. The test types cat into the answer box, taps the single button and waits
 * for TaskResultPopup. The popup's label pushes TrainingFinishWordsListFragment, whose single row
 * is checked for its data, its width and its two texts. The list's own button must then remove
 * that screen. The shared popups are cleared in tearDown because PopupManager.instance is shared.
 */
package app.fragments.words.training

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import models.TrainingType
import app.evsator.TrainingWord
import app.fragments.words.WordsServer
import app.layouts.LabeledButtonView
import app.layouts.ValidatedEditText
import app.layouts.popups.PopupManager
import app.layouts.popups.TaskResultPopup
import localization.Strings
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.StyledTextView
import app.callbacks2.AppTypography
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The end of a word training (TrainingWordsWorkFragment, words ready to repeat): the result
 * popup's label opens the trained words (TrainingFinishWordsListFragment, each with its
 * translation, as wide as the list but for its side margins), whose button leaves them for the
 * trainings.
 */
@RunWith(RobolectricTestRunner::class)
class TrainingFinishTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        // The result popup stays in the shared PopupManager unless it is cleared here.
        PopupManager.instance.popups.clear()
        AppActions.activity = null
    }

    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun theResultsLabelListsTheTrainedWordsAndTheirButtonLeaves() {
        // The one word the screen asks for. The test expects it to be answered through a single
        // ValidatedEditText.
        server.answer("/api/v2/words/training?rType=old_words", 200, """{"id_history":77,"currentWordIndex":0,"words":[
            {"id":101,"word":"cat","word_id":11,"translation":"кошка","speakers":"uk","stepType":4,
             "variants":{"ru":[{"key":"кошка","correct":true}],"en":[{"key":"cat","correct":true}]}}]}""")
        // Any other request on /api/v2/words/training gets an empty object.
        server.answer("/api/v2/words/training", 200, "{}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = activity.supportFragmentManager
        val screen = TrainingWordsWorkFragment(TrainingType.READY)
        Strings.pushFragment(fragments, screen)
        // Waits until the answer box exists, which needs both the view and the loaded word.
        LocalServer.awaitMain { screen.view != null && views(screen.layout).any { it is ValidatedEditText } }
        views(screen.layout).filterIsInstance<ValidatedEditText>().single().setText("cat")
        // Advances the main looper 200 ms after typing, so delayed work from the text change runs
        // before the button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        views(screen.layout).filterIsInstance<LabeledButtonView>().single().button.performClick()
        LocalServer.awaitMain { PopupManager.instance.popups.any { it is TaskResultPopup } }

        // Exactly one result popup is expected.
        val popup = PopupManager.instance.popups.filterIsInstance<TaskResultPopup>().single()
        // its title shows one of the result titles
        assertNotEquals("", views(popup).filterIsInstance<StyledTextView>().first().text.toString())
        // The word list is opened by the label of the popup's LabeledButtonView, not by its
        // button.
        views(popup).filterIsInstance<LabeledButtonView>().single().label!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = fragments.fragments.filterIsInstance<TrainingFinishWordsListFragment>().single()
        // The list must hold exactly one item before its data is read.
        LocalServer.awaitMain { list.view != null && list.peRecyclerView.itemsCount == 1 }
        assertEquals("cat", (list.peRecyclerView.items.single().data as TrainingWord).word)
        // Lets 500 ms of frames pass so the row is laid out before its width is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // the row shows the word with its translation, across the list but for the side margins
        val row = views(list.layout).filterIsInstance<WordViewItem>().single()
        // For a list W pixels wide, the row must be W − 2 × spacingLarge, one margin per side.
        assertEquals(list.peRecyclerView.width - 2 * AppTypography.spacingLarge, row.width)
        assertEquals(listOf("cat", "кошка"), views(row).filterIsInstance<StyledTextView>().map { it.text.toString() })

        views(list.layout).filterIsInstance<LabeledButtonView>().single().button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The button removes the list screen: no TrainingFinishWordsListFragment remains in the
        // manager.
        assertEquals(emptyList<TrainingFinishWordsListFragment>(), fragments.fragments.filterIsInstance<TrainingFinishWordsListFragment>())
    }
}
