/*
 * Click listener that, whatever its kind, asks the host player view's controller to show the
 * playback controls.
 */
package app.layouts;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    // Selects which action this listener performs
    public final int kind;

    public final VideoPlayerView2 host;

    public ActionClickListener2(VideoPlayerView2 host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        VideoPlayerView2 videoPlayerView2 = this.host;
        // Both branches call showControls, so kind changes nothing here; a kind meant to act
        // differently needs its own case above default.
        switch (i) {
            case 0:
                videoPlayerView2.playerController.showControls();
                return;
            default:
                videoPlayerView2.playerController.showControls();
                return;
        }
    }
}
