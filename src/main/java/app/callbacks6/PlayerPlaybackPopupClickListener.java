/*
 * Routes a click to one of three PlayerPlaybackPopup handlers by kind: 0 play, 1 pause, and any
 * other value close. Each handler gets the popup and the clicked view.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.PlayerPlaybackPopup;

public final class PlayerPlaybackPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerPlaybackPopup popup;

    public PlayerPlaybackPopupClickListener(PlayerPlaybackPopup playerPlaybackPopup, int i) {
        this.kind = i;
        this.popup = playerPlaybackPopup;
    }

    @Override
    public final void onClick(View view) {
        // Kind 2 and every value outside 0 and 1 take the close path, so close is the fallback.
        switch (this.kind) {
            case 0:
                PlayerPlaybackPopup.onPlayClick(this.popup, view);
                return;
            case 1:
                PlayerPlaybackPopup.onPauseClick(this.popup, view);
                return;
            default:
                PlayerPlaybackPopup.onCloseClick(this.popup, view);
                return;
        }
    }
}
