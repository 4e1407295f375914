package app.evsator;

import app.fragments.plan.booking.components.ThirdLessonContentLayout;
import app.fragments.plan.booking.model.LessonBookingStep;

/**
 * Branches of DeferredAction that no app code creates (created: stage 0 by MentorScheduleApi,
 * stage 1 by BigTextContentLambda); stage 2 (a time tap of ThirdLessonContentLayout) is made by
 * nothing: ThirdLessonContentLayout handles the tap itself, in a Kotlin lambda calling its own
 * private selectTime. Kept aside, not built: see README.
 */
final class DeferredActionLeftOut {
    static final class DeferredAction {
        int stage;
        int index;
        Object callback;
        Object state;
        Object slot;

    /**
     * Stage 2: here callback holds the flexbox object, not a function.
     */
    public DeferredAction(ThirdLessonContentLayout layout, LessonBookingStep.Third.Slot.Time time,
            com.google.android.flexbox.FlexboxLayout flexbox, int index) {
        this.stage = 2;
        this.state = layout;
        this.slot = time;
        this.callback = flexbox;
        this.index = index;
    }

        private Object leftOutKinds() {
        switch (this.stage) {
            // Stage 2 and any unknown stage both go to selectTime.
            default:
                return ThirdLessonContentLayout.selectTime((ThirdLessonContentLayout) this.state, (LessonBookingStep.Third.Slot.Time) this.slot, (com.google.android.flexbox.FlexboxLayout) this.callback, this.index);
        }
        }
    }
}
