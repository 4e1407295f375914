/*
 * Opens TrainerWorkFragment in a real MainActivity against a local server and follows its request
 * sequence. The limit check comes first. After it come either the task, answer and finish calls,
 * or the shop's product list when the check says no. open is the shared setup and registers no
 * answers, so each test registers its own before calling it. Requests are filtered by path prefix,
 * so other calls the activity makes stay out of the order checks.
 */
package app.fragments.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.trainer.TrainerWorkFragment
import app.layouts.FlashButton
import app.layouts.popups.PopupManager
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
 * The grammar trainer (TrainerWorkFragment): once the server's limit check (/limits/gramotey) lets
 * the user in, tasks come from /trainer/getTask, the picked word is checked and the result sent to
 * /trainer/item_done, the score after the last task to /trainer/done_msg; else the shop opens.
 */
@RunWith(RobolectricTestRunner::class)
class TrainerAnswerTest {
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

    private fun open(): TrainerWorkFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = TrainerWorkFragment(false)
        Strings.pushFragment(activity.supportFragmentManager, screen)
        return screen
    }

    @Test
    fun thePickedWordIsCheckedAndTheResultSent() {
        // available true lets the trainer go on to ask for a task.
        server.answer("/api/v2/limits/gramotey", 200, """{"available":true}""")
        // One task with two word forms gives two FlashButtons, labelled go and went. Since it is
        // the only task, answering it is also finishing, so done_msg must follow.
        server.answer("/api/v2/trainer/getTask", 200, """{"items":[{"index":3,"category":"fillverb",
            "answer":"I __ home","words":"I go home","wordForms":[{"name":"go"},{"name":"went"}]}]}""")
        server.answer("/api/v2/trainer/item_done", 200, "{}")
        server.answer("/api/v2/trainer/done_msg", 200, "{}")
        val screen = open()
        // The view exists before the task arrives; the FlashButtons appearing shows the task was
        // applied.
        LocalServer.awaitMain { screen.view != null && views(screen.layout).any { it is FlashButton } }

        // The button is picked by its label text, not by position.
        views(screen.layout).filterIsInstance<FlashButton>().single { it.lbl.text.toString() == "go" }.performClick()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/trainer/done_msg" } }

        val asked = server.requests.filter { it.path.startsWith("/api/v2/limits") || it.path.startsWith("/api/v2/trainer") }
        assertEquals(listOf("/api/v2/limits/gramotey", "/api/v2/trainer/getTask", "/api/v2/trainer/item_done", "/api/v2/trainer/done_msg"),
            asked.map { it.path })
        // item_done carries everything in its query: the task's index as sent_id, its category as
        // task_type, and the picked form under wrong.
        assertEquals("sent_id=3&task_type=fillverb&wrong=go", asked[2].query)
        // done_msg carries the score in its body: 1 right out of 1 total for the single task.
        assertEquals("right=1&total=1", asked[3].body)
    }

    @Test
    fun withNoFreeUseLeftTheShopOpensAndNoTaskIsAsked() {
        // available false must send the user to the shop instead of asking for tasks.
        server.answer("/api/v2/limits/gramotey", 200, """{"available":false}""")
        open()
        // the shop popup opens on its price list
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/shop/products" } }
        // The filter keeps limits, trainer and shop paths. Exactly these two and no trainer path
        // means getTask was never asked.
        assertEquals(listOf("/api/v2/limits/gramotey", "/api/v2/shop/products"),
            server.requests.map { it.path }.filter { it.startsWith("/api/v2/limits") || it.startsWith("/api/v2/trainer") || it.startsWith("/api/v2/shop") })
    }
}
