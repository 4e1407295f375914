package app.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import localization.Strings
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * For the game screen tests: MainActivity started as the README's start does, with every request sent
 * to [server]; [open] puts a screen on top as the products menu does (Strings.openFragment).
 */
class GameScreens(val server: LocalServer) {
    val activity: MainActivity

    init {
        ApiClient.serverUrl = server.url
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppActions.activity = activity
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the screen lay out (view pagers make their pages then) and its short delays run. */
    fun frames() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

    /** [settle] false leaves the looper alone (see [awaitData]). */
    fun open(screen: Fragment, settle: Boolean = true) {
        Strings.openFragment(activity.supportFragmentManager, screen, true)
        if (settle) idle()
    }

    fun top(): Fragment {
        idle()
        return activity.supportFragmentManager.fragments.last()
    }

    /**
     * Runs the main looper one task at a time until [done] holds, so it stops before the next layout pass: rating
     * rows can't be drawn here, as their medal pictures (assets webp/ic_*_place.webp) are not in the tree.
     */
    fun awaitData(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        val looper = shadowOf(Looper.getMainLooper())
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer in time" }
            if (!looper.isIdle || looper.nextScheduledTaskTime != java.time.Duration.ZERO) looper.runOneTask() else Thread.sleep(10)
        }
    }

    /** Runs the main looper until [path] has been asked for [count] times. */
    fun awaitRequests(path: String, count: Int = 1) =
        LocalServer.awaitMain { server.requests.count { it.path == "/api/v2$path" } >= count }

    /** Every view under [root], depth first, that is a [T]. */
    inline fun <reified T : View> views(root: View = (top() as BaseFragment).layout): List<T> =
        all(root).filterIsInstance<T>()

    fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
}
