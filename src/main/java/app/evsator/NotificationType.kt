package app.evsator

/** The group of a user's notification settings: lesson reminders or the others. */
enum class NotificationType {
    LESSONS,
    OTHER
}
