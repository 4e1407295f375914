/*
 * Wraps four rating-popup reactions (focus gained, focus lost, submitted, submit failed) as
 * no-argument functions bound to one popup.
 */
package app.popups;

import app.layouts.popups.plan.RatingLessonPopup;

import kotlin.jvm.functions.Function0;

public final class RatingLessonLambda implements Function0 {
    public final int kind;
    public final RatingLessonPopup popup;

    public RatingLessonLambda(RatingLessonPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final Object invoke() {
        // Kind 3 and any value outside 0 to 2 run the submit-failure handler.
        return switch (kind) {
            case 0 -> RatingLessonPopup.onEditFocusGained(popup);
            case 1 -> RatingLessonPopup.onEditFocusLost(popup);
            case 2 -> RatingLessonPopup.onRatingSubmitted(popup);
            default -> RatingLessonPopup.onSubmitFailed(popup);
        };
    }
}
