package app.fragments.dialogs

import android.Manifest
import android.os.Bundle
import android.speech.SpeechRecognizer
import app.actions.CollectionData
import app.api.LocalServer
import app.audio.AudioPlayerManager
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.lists.mainCatalog.DialogsListFragment
import app.layouts.LabelBox
import app.layouts.popups.DialogSelectPhrasePopup
import app.layouts.popups.PopupManager
import app.layouts.popups.TaskResultPopup
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/**
 * A dialogue in progress opened from the dialogues list (the server stand-in's at-the-cafe): its history shows,
 * the other person's phrase plays, the user picks one of their two phrases and says it (Robolectric's speech
 * recognizer hears it), the last phrase plays, and the task result popup opens.
 */
@RunWith(RobolectricTestRunner::class)
class DialogWorkTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    private fun data(path: String) =
        File("stubs/server/data/$path.json").readText().replace("\$SERVER", server.url.removeSuffix("/api/v2"))

    @Test
    fun aDialogueFromTheListRunsPhraseByPhraseToItsResult() {
        server.answer("/api/v2/content/dialogs", 200, data("content/dialogs"))
        server.answer("/api/v2/content/dialogs/at-the-cafe", 200, data("content/dialogs/at-the-cafe"))
        server.answer("/files/dialog-1.wav", 200, "RIFF-1")
        server.answer("/files/dialog-2.wav", 200, "RIFF-2")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val catalog = DialogsListFragment()
        screens.open(catalog, settle = false)
        LocalServer.awaitMain { catalog.view != null && catalog.peRecyclerView.itemsCount > 0 }
        (catalog.peRecyclerView.items.first().data as CollectionData).items.first().tapCallback()

        // history (1, 2), then the other person's phrase 3 plays
        LocalServer.awaitMain { (screens.top() as? DialogWorkFragment)?.view != null && phrases().size == 3 }
        AudioPlayerManager.playSoundListener!!.playerPlaybackFinished()
        screens.idle()
        // the dialogue branches to the user's phrases 4 and 5: the user picks 5 and says it
        val choice = PopupManager.instance.popups.last() as DialogSelectPhrasePopup
        screens.all(choice).filterIsInstance<LabelBox>().single { it.lbl.text.toString() == "A coffee, please." }.performClick()
        screens.idle()
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("a", "coffee", "please")) }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(heard)
        screens.idle()
        // the last phrase plays, and the end opens the result popup
        assertEquals(listOf(1, 2, 3, 5, 6), phrases().map { it.phrase.id })
        AudioPlayerManager.playSoundListener!!.playerPlaybackFinished()
        screens.idle()
        assertTrue(PopupManager.instance.popups.last() is TaskResultPopup)
    }

    private fun phrases() = screens.views<DialogPhraseLayout>()
}
