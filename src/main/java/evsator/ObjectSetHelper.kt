package evsator

/**
 * A booked lesson together with its one-hour-before reminders (null when it has none): the
 * PlanData that ConfirmRegistrationLessonPopupFunction reads (zzal kind 24).
 */
typealias ObjectSetHelper = app.evsator.PlanData
