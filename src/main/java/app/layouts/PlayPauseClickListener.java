/*
 * Click listener for a PlayerControlsController: kind 0 toggles play and pause on the controller's
 * player view and refreshes the icon, and any other kind hides the controls.
 */
package app.layouts;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayPauseClickListener implements View.OnClickListener {
    // Selects which action this listener performs
    public final int kind;

    public final PlayerControlsController host;

    public PlayPauseClickListener(PlayerControlsController playerControlsController, int kind) {
        this.kind = kind;
        this.host = playerControlsController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PlayerControlsController playerControlsController = this.host;
                // The icon is refreshed after the toggle. A missing media player counts as not
                // playing, so the tap resumes.
                VideoPlayerView videoPlayerView = playerControlsController.player;
                // The playing state comes from ExoPlayer.isPlaying, which is false while paused,
                // buffering or stopped, so a tap in any of those states calls resume.
                ExoPlayer mediaPlayerController = videoPlayerView.player;
                if (mediaPlayerController != null ? mediaPlayerController.isPlaying() : false) {
                    videoPlayerView.pause();
                    playerControlsController.updatePlayPauseIcon();
                    return;
                } else {
                    videoPlayerView.resume();
                    playerControlsController.updatePlayPauseIcon();
                    return;
                }
            default:
                // Hiding does not consult the player, so it works even when no media player
                // exists.
                this.host.hideControls();
                return;
        }
    }
}
