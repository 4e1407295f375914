package common

import app.evsator.UserProfileManager
import app.ui.util.AbstractDecoder

/** The signed-in user's profile manager. */
val config: UserProfileManager get() = AbstractDecoder.getConfig()

/** OK/Cancel dialog; [tag] is logged with the dialog's events. */
fun showConfirmDialog(
    title: String,
    message: String,
    tag: String?,
    confirmListener: (() -> Unit)?,
    denyListener: (() -> Unit)?
) = AbstractDecoder.showConfirmDialog(title, message, tag, confirmListener, denyListener)
