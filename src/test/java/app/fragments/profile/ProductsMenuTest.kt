package app.fragments.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.MainActivity
import app.evsator.LocalizationManager
import app.fragments.ProductsFragment
import app.fragments.lists.mainCatalog.DialogsListFragment
import localization.Strings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The tasks screen (ProductsFragment) lists the kinds of tasks and games as cards; tapping a card
 * opens that kind's screen on top (here the dialogues list). The cards below the games share their
 * rows two by two.
 */
@RunWith(RobolectricTestRunner::class)
class ProductsMenuTest {

    @Test
    fun aCardOpensItsScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        LocalizationManager.instance.currentStrings.entries.add(0, "dialogs_title" to "Dialogues")
        Strings.openFragment(activity.supportFragmentManager, ProductsFragment(), true)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.fragments.last() as ProductsFragment

        val card = screen.layout.find { it is TextView && it.text.toString() == "Dialogues" }!!.parent as View
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // the card takes its column, the left half of its row (the spacer between them is the guideline at half width)
        assertTrue("${card.width} of ${screen.layout.width}", card.width > screen.layout.width / 3)
        card.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(DialogsListFragment::class.java, activity.supportFragmentManager.fragments.last().javaClass)
    }

    private fun View.find(match: (View) -> Boolean): View? = if (match(this)) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(match) } }
}
