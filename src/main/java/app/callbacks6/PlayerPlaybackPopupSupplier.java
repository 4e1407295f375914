/*
 * Wraps four PlayerPlaybackPopup calls as a Kotlin no-argument function. Kind 0 reads the playback
 * status, kinds 1 and 2 report start and pause, and any other kind reports a stop. Whatever the
 * call returns is returned.
 */
package app.callbacks6;

import app.layouts.popups.PlayerPlaybackPopup;

import kotlin.jvm.functions.Function0;

public final class PlayerPlaybackPopupSupplier implements Function0 {
    public final int kind;
    public final PlayerPlaybackPopup popup;

    public PlayerPlaybackPopupSupplier(PlayerPlaybackPopup playerPlaybackPopup, int i) {
        this.kind = i;
        this.popup = playerPlaybackPopup;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 is a status query; the other branches are playback event handlers.
        switch (this.kind) {
            case 0:
                return PlayerPlaybackPopup.getPlaybackStatus(this.popup);
            case 1:
                return PlayerPlaybackPopup.onPlaybackStarted(this.popup);
            case 2:
                return PlayerPlaybackPopup.onPlaybackPaused(this.popup);
            default:
                return PlayerPlaybackPopup.onPlaybackStopped(this.popup);
        }
    }
}
