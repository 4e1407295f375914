package session

import app.evsator.Recurrent
import app.evsator.UserInfo
import app.ui.util.AbstractDecoder

/** The signed-in user's profile as CancelSubscriptionPopup reads it (`currentUser().profile.recurrents`). */
class CurrentUser(val profile: Profile) {
    class Profile(private val info: UserInfo) {
        /** The user's recurring payments (UserInfo.recurrents). */
        val recurrents: List<Recurrent>? get() = info.recurrents?.filterIsInstance<Recurrent>()
    }
}

/** The signed-in user (AbstractDecoder.getConfig().userInfo). */
fun currentUser(): CurrentUser = CurrentUser(CurrentUser.Profile(AbstractDecoder.getConfig().userInfo))
