/*
 * Opens PerevodilkaWorkFragment for picture p7 in a real MainActivity, against a local server that
 * serves the picture's description and its image bytes. The test types a translation, presses the
 * LabelBox, and checks what is sent and what the screen shows for a true or a false verdict. open
 * is the shared setup, and each test registers its verdict answer before calling it. The views
 * helper walks the whole layout because the input, the button and the texts sit at varying depths.
 */
package app.fragments.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import android.widget.TextView
import app.billing.AppActions
import app.evsator.LocalizationManager
import app.fragments.perevodilka.PerevodilkaWorkFragment
import app.layouts.LabelBox
import app.layouts.ValidatedEditText
import app.layouts.popups.PopupManager
import app.layouts.popups.TaskResultPopup
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder

/**
 * The picture translation trainer (PerevodilkaWorkFragment, opened by a picture's id): the picture
 * is read from GET /games/perevodilka?id=, its image cached, the typed translation is sent to
 * POST /games/perevodilka/answers, and an answer the server judges right (true) shows the result
 * popup; one it judges wrong (false) shows the wrong-answer text under the input.
 */
@RunWith(RobolectricTestRunner::class)
class PerevodilkaAnswerTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.close()
        // Cleared so one test's TaskResultPopup cannot be found by another; the wrong-answer test
        // asserts that there is none.
        PopupManager.instance.popups.clear()
        AppActions.activity = null
    }

    /**
     * Lists every view under group, parents before children, with group left out. This follows
     * layout order, which the last test's label-then-text lookup relies on.
     */
    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    private fun open(): PerevodilkaWorkFragment {
        val image = server.url.removeSuffix("/api/v2") + "/img/p7.jpg"
        server.answer("/api/v2/games/perevodilka", 200, """{"title":"p7","body":"$image","subtitle":"Кот спит","rawBody":""}""")
        server.answer("/img/p7.jpg", 200, "jpeg")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = PerevodilkaWorkFragment("p7")
        Strings.pushFragment(activity.supportFragmentManager, screen)
        // The input field appearing marks the picture as loaded; the view alone exists before the
        // answer arrives.
        LocalServer.awaitMain { screen.view != null && views(screen.layout).any { it is ValidatedEditText } }
        return screen
    }

    @Test
    fun aTranslationJudgedWrongShowsTheWrongAnswerText() {
        // Inserted at the front of the current strings, so the wrong-answer text is a known value
        // to search the layout for.
        LocalizationManager.instance.currentStrings.entries.add(0, "perevodilka_wrong_answer" to "Not quite")
        // The verdict is the bare body false, not a JSON object.
        server.answer("/api/v2/games/perevodilka/answers", 200, "false")
        val screen = open()
        views(screen.layout).filterIsInstance<ValidatedEditText>().single().setText("The dog runs")
        views(screen.layout).filterIsInstance<LabelBox>().single().performClick()
        // Visibility is checked as well as text, so a hidden view carrying the same text would not
        // pass.
        LocalServer.awaitMain { views(screen.layout).any { (it as? TextView)?.text?.toString() == "Not quite" && it.visibility == View.VISIBLE } }
        assertEquals(false, PopupManager.instance.popups.any { it is TaskResultPopup })
    }

    @Test
    fun theTypedTranslationIsSentAndAnAcceptedOneShowsTheResult() {
        server.answer("/api/v2/games/perevodilka/answers", 200, "true")
        val screen = open()
        // The picture is asked for by the id given to the fragment's constructor, as the id query
        // parameter.
        assertEquals("id=p7", server.requests.single { it.path == "/api/v2/games/perevodilka" }.query)

        views(screen.layout).filterIsInstance<ValidatedEditText>().single().setText("The cat is sleeping")
        views(screen.layout).filterIsInstance<LabelBox>().single().performClick()
        LocalServer.awaitMain { PopupManager.instance.popups.any { it is TaskResultPopup } }

        val sent = server.requests.single { it.path == "/api/v2/games/perevodilka/answers" }
        assertEquals("POST", sent.method)
        // The body is split on & and each key and value is URL-decoded, so the check depends
        // neither on field order nor on how spaces are encoded.
        val form = sent.body.split("&").associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        assertEquals(mapOf("pictureId" to "p7", "text" to "The cat is sleeping"), form)
    }

    @Test
    fun anAcceptedTranslationIsShownAsTheUsersTranslation() {
        server.answer("/api/v2/games/perevodilka/answers", 200, "true")
        val screen = open()
        views(screen.layout).filterIsInstance<ValidatedEditText>().single().setText("The cat is sleeping")
        views(screen.layout).filterIsInstance<LabelBox>().single().performClick()
        LocalServer.awaitMain { PopupManager.instance.popups.any { it is TaskResultPopup } }

        val texts = views(screen.layout).filterIsInstance<TextView>().map { it.text.toString() }
        // The translation is expected in the TextView right after the perevodilka_user_translate
        // label, in tree order. If that label is missing, indexOf gives -1 and texts[0] is
        // compared instead.
        assertEquals("The cat is sleeping", texts[texts.indexOf(Strings.getString("perevodilka_user_translate")) + 1])
    }
}
