package app.fragments.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppUtils
import app.evsator.UserInfo
import app.ui.util.AbstractDecoder
import localization.Strings
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * For the profile settings tests: every request goes to [server] and [user] (Ann, id 7) is signed in before
 * MainActivity starts (on first use of [activity], as the README's start does); [open] puts screens on top as
 * the settings list's rows do (Strings.openFragment).
 */
class SettingsScreens(server: LocalServer, user: String = """{"id":7,"name":"Ann","email":"ann@example.com","phone":"+70000000000"}""") {
    init {
        ApiClient.serverUrl = server.url
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), user)
    }

    val activity: MainActivity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    val fragments: FragmentManager get() = activity.supportFragmentManager

    /** Opens [screens] in turn and returns the top one once the main looper is idle. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> open(vararg screens: Fragment): T {
        for (screen in screens) Strings.openFragment(fragments, screen, true)
        shadowOf(Looper.getMainLooper()).idle()
        return fragments.fragments.last() as T
    }

    /** [group]'s direct children. */
    fun children(group: ViewGroup): List<View> = (0 until group.childCount).map { group.getChildAt(it) }

    /** The first view under [root], depth first, that [match]es. */
    fun find(root: View, match: (View) -> Boolean): View? = if (match(root)) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }
}
