/*
 * Adapts three ConfirmRegistrationLessonPopup result handlers to a Kotlin one-argument function.
 * The argument is cast to the type the chosen handler takes, and that handler's result is
 * returned.
 */
package app.callbacks6;

import app.evsator.PlanData;
import app.layouts.popups.ConfirmRegistrationLessonPopup;

import kotlin.jvm.functions.Function1;

public final class ConfirmRegistrationLessonPopupFunction implements Function1 {
    public final int kind;
    public final ConfirmRegistrationLessonPopup popup;

    public ConfirmRegistrationLessonPopupFunction(ConfirmRegistrationLessonPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast follows kind: kinds 0 and 1 expect a String, any other kind a PlanData. An
        // argument of the wrong type throws ClassCastException before the handler runs.
        switch (this.kind) {
            case 0:
                return ConfirmRegistrationLessonPopup.onCheckCodeError(this.popup, (String) obj);
            case 1:
                return ConfirmRegistrationLessonPopup.onConfirmCodeFailed(this.popup, (String) obj);
            default:
                return ConfirmRegistrationLessonPopup.onCheckCodeSucceeded(this.popup, (PlanData) obj);
        }
    }
}
