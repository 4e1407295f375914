package app.layouts

import android.view.View
import app.layouts.popups.ExitTaskPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance

/**
 * Close button of [ActionBarLayout]: a tap asks with an [ExitTaskPopup] whether to leave. [kind] 0
 * is the only kind there is.
 */
class CloseButtonClickListener(
    private val title: String,
    private val message: String,
    private val backString: String,
    private val exitString: String,
    private val backFunction: (() -> Unit)?,
    private val exitFunction: (() -> Unit)?,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        PopupManager_getInstance().showPopup(
            ExitTaskPopup(
                ExitTaskPopup.Data(title, message, backString, exitString),
                { exitFunction?.invoke() },
                { backFunction?.invoke() }
            )
        )
    }
}
