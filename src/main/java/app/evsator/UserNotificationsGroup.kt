/*
 * Groups notifications under a title and a NotificationType, where each notification is itself a
 * list of MentorContact values.
 */
package app.evsator

data class UserNotificationsGroup(
    val title: String,
    val type: NotificationType,
    val notifications: List<List<MentorContact>>
)
