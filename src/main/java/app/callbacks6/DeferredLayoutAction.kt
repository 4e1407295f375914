/*
 * Bundles three untyped arguments with a selector and, when invoked, forwards them to one of five
 * static handlers on popups and fragments, so one Function0 class can stand in for several
 * callbacks. Arguments are cast only inside invoke, so an argument of the wrong type fails with
 * ClassCastException when the action runs, not when it is built.
 */
package app.callbacks6

import android.widget.SeekBar
import app.fragments.plan.PersonalPlanStartCourseFragment
import app.fragments.plan.booking.RegistrationLessonFragment
import app.fragments.plan.booking.model.LessonBookingStep
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.PhoneNumberInputLayout
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.layouts.popups.PlayerPlaybackPopup
import app.layouts.popups.teacher.TeacherGenerateCertificatePopup
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class DeferredLayoutAction(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val selector: Int,
) : Function0<Any?> {

    /**
     * Selectors 0 to 3 each pick a fixed handler; every other value, including negatives, falls
     * through to the certificate-popup handler.
     */
    override fun invoke(): Any? = when (selector) {
        // Argument order differs between cases: here secondArg is passed first, ahead of firstArg.
        0 -> PlayerPlaybackPopup.attachLineLayout(
            secondArg as PlayerPlaybackPopup,
            firstArg as Ref.ObjectRef<*>,
            thirdArg as LineContainerLayout
        )
        1 -> PlayerPlaybackPopup.updateSeekBarText(
            firstArg as StyledTextView,
            secondArg as PlayerPlaybackPopup,
            thirdArg as SeekBar
        )
        2 -> PersonalPlanStartCourseFragment.removeHintViews(
            firstArg as Ref.ObjectRef<*>,
            secondArg as Ref.ObjectRef<*>,
            thirdArg as PersonalPlanStartCourseFragment
        )
        3 -> RegistrationLessonFragment.onPhoneChanged(
            firstArg as RegistrationLessonFragment,
            secondArg as PhoneNumberInputLayout,
            thirdArg as LessonBookingStep.Second
        )
        else -> TeacherGenerateCertificatePopup.updateSubmitButtonState(
            firstArg as StyledTextView,
            secondArg as ValidatedEditText,
            thirdArg as LabelBox
        )
    }

}
