package api

/** The group of a user's notification settings (UserNotificationsGroup.type). */
typealias NotificationGroupType = app.evsator.NotificationType
