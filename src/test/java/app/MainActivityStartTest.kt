package app

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import app.fragments.BaseFragment
import app.fragments.login.LoginRegisterFragment
import app.fragments.login.LoginSocialFragment
import app.fragments.login.LoginStartSlideFragment
import app.layouts.LabelBox
import app.layouts.StyledTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start for a guest: MainActivity, set up as the README's start command does, shows the
 * welcome slides, and each of the slide screen's two buttons opens its own screen on top.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {

    @Test
    fun startButtonOpensRegistration() {
        val activity = startAsGuest()
        // The green "start learning" box is the slide screen's only LabelBox.
        slideChildren(activity).filterIsInstance<LabelBox>().single().performClick()
        assertEquals(LoginRegisterFragment::class.java, topScreen(activity))
    }

    @Test
    fun alreadyHaveAccountOpensLogin() {
        val activity = startAsGuest()
        // "Already have an account? Log in" is the only text view placed directly on the slide screen.
        slideChildren(activity).filter { it.javaClass == StyledTextView::class.java }.single().performClick()
        assertEquals(LoginSocialFragment::class.java, topScreen(activity))
    }

    private fun startAsGuest(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginStartSlideFragment::class.java, topScreen(activity))
        return activity
    }

    private fun topFragment(activity: MainActivity): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.last()
    }

    private fun topScreen(activity: MainActivity): Class<*> = topFragment(activity).javaClass

    private fun slideChildren(activity: MainActivity): List<View> {
        // BaseFragment.layout holds what initUI built; the fragment's own view wraps it.
        val layout = (topFragment(activity) as BaseFragment).layout
        return (0 until layout.childCount).map { layout.getChildAt(it) }
    }
}
