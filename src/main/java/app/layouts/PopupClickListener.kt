/*
 * Handles three click actions chosen by kind: 0 shows the playback popup, 1 passes the click to
 * PlayerHolder, and any other value shows a ShopPopup created with null.
 */
package app.layouts

import android.view.View
import app.layouts.popups.PlayerPlaybackPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import player.PlayerHolder

class PopupClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        when (kind) {
            0 -> PopupManager_getInstance().showPopup(PlayerPlaybackPopup())
            1 -> PlayerHolder.handleClick()
            else -> PopupManager_getInstance().showPopup(ShopPopup(null))
        }
    }
}
