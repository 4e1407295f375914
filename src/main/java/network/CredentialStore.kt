package network

/**
 * The contact data last sent with a booked lesson (MentorScheduleApi.bookLesson, ResultCallback kind 3):
 * e-mail, name and phone (region code + digits), kept for the session once the booking succeeded.
 */
object CredentialStore {
    var email: String? = null
    var name: String? = null
    var phone: String? = null

    fun save(email: String?, name: String?, phone: String) {
        this.email = email
        this.name = name
        this.phone = phone
    }
}
