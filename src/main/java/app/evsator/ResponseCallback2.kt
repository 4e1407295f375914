package app.evsator

import app.billing.StringState
import network.CredentialStore

/**
 * The answer of the intro-lesson form (MentorScheduleApi.submitIntroLesson): once the form is accepted,
 * the contact data sent with it is kept as a booked lesson's is (ResultCallback kind 3). [kind] is the
 * second argument the form passes (0); no other kind is created.
 */
class ResponseCallback2(
    @JvmField val email: String?,
    @JvmField val kind: Int,
    @JvmField val name: String?,
    @JvmField val phone: String
) : (StringState) -> Any? {
    override fun invoke(response: StringState): Any? {
        if (response.value) {
            CredentialStore.save(email, name, phone)
        }
        return Unit
    }
}
