package app.fragments.plan.booking.repository;

import app.fragments.plan.booking.model.LessonBookingStep;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Repository for the three lesson-booking steps.
 */
public interface LessonBookingRepository {

    LessonBookingStep.First  getFirstStep();
    LessonBookingStep.Second getSecondStep();
    LessonBookingStep.Third  getThirdStep();

    /** Suspends until the available time slots are loaded. */
    Object getSlots(Continuation<? super List<LessonBookingStep.Third.Slot>> continuation);

    boolean isChildRegistration();
    boolean isCurrentUserRegistration();

    void selectSlot(LessonBookingStep.Third.Slot slot);

    /** Updates the first step. */
    LessonBookingStep.First  updateFirstStep(int iconRes, String title);
    /** Updates the second step. */
    LessonBookingStep.Second updateSecondStep(LessonBookingStep.Second source);
}
