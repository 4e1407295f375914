/*
 * Binds one of four lesson-cancellation steps to a popup as a no-argument function: dismissing,
 * cancelling, and the success and failure reactions.
 */
package app.popups;

import app.layouts.popups.plan.CancelLessonPopup;

import kotlin.jvm.functions.Function0;

public final class CancelLessonLambda implements Function0 {
    public final int kind;
    public final CancelLessonPopup popup;

    public CancelLessonLambda(CancelLessonPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final Object invoke() {
        // Kind 3 and any other unmatched value run the failure handler, so an unexpected kind is
        // treated as the failure branch.
        return switch (kind) {
            case 0 -> CancelLessonPopup.dismissPopup(popup);
            case 1 -> CancelLessonPopup.cancelLesson(popup);
            case 2 -> CancelLessonPopup.onCancelSucceeded(popup);
            default -> CancelLessonPopup.onCancelFailed(popup);
        };
    }
}
