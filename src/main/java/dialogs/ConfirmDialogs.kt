package dialogs

import app.ui.util.AbstractDecoder

/** OK/Cancel dialog under the parameter names DictionaryElementViewItem passes; [screenName] is logged with its events. */
fun showConfirmDialog(
    title: String,
    message: String,
    screenName: String?,
    agreeCallback: (() -> Unit)?,
    cancelCallback: (() -> Unit)?
) = AbstractDecoder.showConfirmDialog(title, message, screenName, agreeCallback, cancelCallback)
