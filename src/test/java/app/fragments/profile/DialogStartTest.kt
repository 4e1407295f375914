package app.fragments.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.fragments.dialogs.DialogPhraseLayout
import app.fragments.dialogs.DialogStartFragment
import app.fragments.dialogs.DialogWorkFragment
import app.layouts.LabeledButtonView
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
 * A dialogue's start screen (DialogStartFragment, in the fragments/dialogs folder): the dialogue is
 * loaded from GET /content/dialogs/{slug} with its phrases' sounds, and its two persons shown; with a
 * role picked, "start" opens the work screen at the dialogue's first phrase.
 */
@RunWith(RobolectricTestRunner::class)
class DialogStartTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theDialogueIsLoadedAndStarted() {
        // the screen opens once the phrases' sound files are kept
        server.answer("/api/v2/audio/1.mp3", 200, "ID3-1")
        server.answer("/api/v2/audio/2.mp3", 200, "ID3-2")
        server.answer("/api/v2/content/dialogs/cafe", 200, """{"id":"7","name":"cafe","title":"At the cafe","description":"",
            "userVoice":"","person_first":{"name":"Ann","img":"ann.png"},"person_second":{"name":"Bob","img":"bob.png"},
            "phrases":[{"id":1,"text":"Hi","person":"Ann","text_sound":"${server.url}/audio/1.mp3","next_phrases_ids":["2"]},
                       {"id":2,"text":"Hello","person":"Bob","text_sound":"${server.url}/audio/2.mp3","next_phrases_ids":[]}],
            "history":[]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        Strings.openFragment(fragments, DialogStartFragment("cafe"), true)
        shadowOf(Looper.getMainLooper()).idle()
        LocalServer.awaitMain { views(fragments.fragments.last().view).any { it is TextView && it.text.toString() == "Bob" } }

        views(fragments.fragments.last().view).filterIsInstance<LabeledButtonView>().single().button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val work = fragments.fragments.last { it.isVisible }
        assertEquals(DialogWorkFragment::class.java, work.javaClass)
        // the dialogue starts from its first phrase
        assertEquals(listOf(1), views(work.view).filterIsInstance<DialogPhraseLayout>().map { it.phrase.id })
    }

    private fun views(view: View?): List<View> = listOfNotNull(view) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
