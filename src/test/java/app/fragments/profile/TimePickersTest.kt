package app.fragments.profile

import android.view.View
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.PETextViewSpannableSubstring
import app.layouts.ScrollContainer
import app.layouts.popups.BasePopup
import app.layouts.popups.PopupManager
import app.layouts.popups.UTCSelectorPopup
import app.layouts.popups.onboarding.TimeSelectorPopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The two pickers the lesson booking opens under a field: TimeSelectorPopup (a lesson time) and
 * UTCSelectorPopup (a time zone) show one row a choice and hand back the tapped row's index as they
 * close.
 */
@RunWith(RobolectricTestRunner::class)
class TimePickersTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    /** Shows [popup], taps its third row and returns the rows' count. */
    private fun tapThirdRow(popup: BasePopup): Int {
        PopupManager.getInstance().showPopup(popup)
        val rows = screens.all(popup).filter { it.parent?.parent is ScrollContainer && it.hasOnClickListeners() }
        rows[2].performClick()
        screens.frames()
        return rows.size
    }

    @Test
    fun eachPickerHandsBackTheTappedRow() {
        val anchor: View = screens.activity.window.decorView
        val chosen = mutableListOf<Int>()
        val times = TimeSelectorPopup(300 to listOf("10:00", "11:00", "12:00", "13:00"), anchor)
        times.timeSelectedCallback = { chosen.add(it) }
        assertEquals(4, tapThirdRow(times))

        val zones = UTCSelectorPopup(300 to (0..5).map { listOf(PETextViewSpannableSubstring("GMT +$it", null)) }, anchor)
        zones.timeSelectedCallback = { chosen.add(it); Unit }
        assertEquals(6, tapThirdRow(zones))

        assertEquals(listOf(2, 2), chosen)
        assertEquals(emptyList<Any>(), PopupManager.getInstance().popups)
    }
}
