/*
 * Opens the danetka start screen and steps through its first-visit HintPopup. Each step's text is
 * checked against its localized step label and description. The same next button advances to step
 * 2 and, on the last step, closes the popup. LessonHints then reports the hint as dismissed and
 * touch is enabled again. A second visit to the screen must show no HintPopup.
 */
package app.layouts.popups

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.HintId
import app.evsator.LessonHints
import app.fragments.GameScreens
import app.fragments.danetka.DanetkaStartFragment
import app.layouts.LabelBox
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A screen's first-visit hints (BaseFragment.showHint, HintPopup): shown step by step with their texts and
 * numbers once the screen has loaded, closed after the last step, and then kept dismissed (LessonHints), so the
 * next visit shows none.
 */
@RunWith(RobolectricTestRunner::class)
class HintStepsTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)
    private val popups = PopupManager.getInstance()

    @After
    fun tearDown() {
        popups.dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    private fun texts(popup: BasePopup) = screens.all(popup).filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun theHintsAreSteppedThroughOnceAndThenKeptDismissed() {
        // The start screen's limits answer; the hint appears once the screen has loaded.
        server.answer("/api/v2/limits/danetka", 200, """{"available":true}""")
        screens.open(DanetkaStartFragment())
        LocalServer.awaitMain { popups.popups.lastOrNull() is HintPopup }
        val hint = popups.popups.last() as HintPopup
        // Builds the expected label, for example for step 1: the localized "step", then " 1 ",
        // then the localized "of", then " 2".
        fun step(n: Int) = Strings.localize("step") + " $n " + Strings.localize("of") + " 2"
        // The joined texts serve as the failure message, showing what the popup displayed.
        assertTrue(texts(hint).toString(), texts(hint).containsAll(listOf(step(1), Strings.getString("hint_danetka_descr_step_1"))))

        val next = Strings.localize("onboarding_bottom_popup_button")
        // The same button text serves for every step. On the last step, the tap closes the hint.
        screens.all(hint).filterIsInstance<LabelBox>().single { it.text == next }.performClick()
        screens.frames()
        assertTrue(texts(hint).toString(), texts(hint).containsAll(listOf(step(2), Strings.getString("hint_danetka_descr_step_2"))))
        screens.all(hint).filterIsInstance<LabelBox>().single { it.text == next }.performClick()
        screens.idle()

        assertFalse(popups.popups.contains(hint))
        // The stored dismissal is what keeps the second visit free of hints.
        assertTrue(LessonHints.isHintDismissed(HintId.DANETKA))
        // Touch must be enabled again once the hint has closed.
        assertTrue(screens.activity.touchEnabled)
        screens.open(DanetkaStartFragment())
        LocalServer.awaitMain { screens.views<LabelBox>().isNotEmpty() }
        // Extra frames after loading give any hint a chance to appear before the test asserts that
        // none did.
        screens.frames()
        assertEquals(emptyList<BasePopup>(), popups.popups.filterIsInstance<HintPopup>())
    }
}
