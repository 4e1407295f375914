/*
 * Models each screen of the lesson booking flow as an immutable state. Every step screen pairs a
 * title, a bottom panel and its step model, and the second screen adds field error texts and
 * display flags. Final carries the plan data once the flow ends, and Error holds a message.
 */
package app.fragments.plan.booking.viewmodel

import app.fragments.plan.booking.model.BottomPanel
import app.fragments.plan.booking.model.LessonBookingStep
import app.fragments.plan.booking.model.LessonBookingStepTitle
import app.evsator.MoscowTimeZone
import app.evsator.PlanData

sealed interface LessonBookingScreenState {
    data class FirstScreen(
        val title: LessonBookingStepTitle = LessonBookingStepTitle.First(),
        val bottomPanel: BottomPanel = BottomPanel.Default,
        val step: LessonBookingStep.First
    ) : LessonBookingScreenState

    data class SecondScreen(
        val title: LessonBookingStepTitle = LessonBookingStepTitle.Second(),
        val bottomPanel: BottomPanel = BottomPanel.Default.copy(
            showBackButton = true,
            nextEnabled = true
        ),
        val step: LessonBookingStep.Second,
        val nameError: String? = null,
        val emailError: String? = null,
        val phoneError: String? = null,
        val confirmPresenceAdultError: Boolean? = null,
        val checkedBanner: Boolean = false,
        val showChildBanner: Boolean = confirmPresenceAdultError != null,
        val nameHint: String = "",
        val showTimeShift: Boolean = step.timeZone != MoscowTimeZone.MOSCOW.zoneId
    ) : LessonBookingScreenState

    data class ThirdScreen(
        val title: LessonBookingStepTitle,
        val bottomPanel: BottomPanel,
        val step: LessonBookingStep.Third
    ) : LessonBookingScreenState

    data class Final(val data: PlanData?) : LessonBookingScreenState
    class Error(private val message: String) : LessonBookingScreenState
}
