/*
 * Forwards a click to one of two static ConfirmRegistrationLessonPopup handlers chosen by kind.
 * The handler gets the popup, the LessonBookingStep.Confirm step captured at construction and the
 * clicked view.
 */
package app.callbacks6;

import android.view.View;

import app.fragments.plan.booking.model.LessonBookingStep;
import app.layouts.popups.ConfirmRegistrationLessonPopup;

public final class ConfirmRegistrationLessonPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final ConfirmRegistrationLessonPopup popup;
    /**
     * The step is handed to the handler on every click exactly as it was at construction; this
     * listener never replaces it.
     */
    public final LessonBookingStep.Confirm registration;

    public ConfirmRegistrationLessonPopupClickListener(ConfirmRegistrationLessonPopup confirmRegistrationLessonPopup, LessonBookingStep.Confirm registrationLesson, int kind) {
        this.kind = kind;
        this.popup = confirmRegistrationLessonPopup;
        this.registration = registrationLesson;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 runs the new-code handler; every other kind runs the new-code-type handler.
        switch (this.kind) {
            case 0:
                ConfirmRegistrationLessonPopup.onNewCodeClicked(this.popup, this.registration, view);
                return;
            default:
                ConfirmRegistrationLessonPopup.onNewCodeTypeClick(this.popup, this.registration, view);
                return;
        }
    }
}
