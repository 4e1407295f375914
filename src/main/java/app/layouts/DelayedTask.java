package app.layouts;

import android.app.Activity;

import java.util.TimerTask;

import app.billing.AppActions;
import app.callbacks2.MediaPlaybackController;
import app.callbacks2.PlaybackRunnable;

/**
 * Timer task chosen by kind. Kinds 0 to 3 post work to the UI thread and do nothing while no
 * activity is registered. Kind 4 sends a control frame and reschedules itself. Any other kind
 * closes the client socket.
 * (Kind 4 and the default kind are kept aside, not built, in DelayedTaskLeftOut.)
 */
public final class DelayedTask extends TimerTask {
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Activity activity = AppActions.activity;
                if (activity != null) {
                    activity.runOnUiThread(new DeferredAction(3, (VideoPlayerView) this.target));
                }
                return;
            }
            case 1: {
                Activity activity = AppActions.activity;
                if (activity != null) {
                    activity.runOnUiThread(new DeferredAction(4, (PlayerControlsController) this.target));
                }
                return;
            }
            case 2: {
                Activity activity = AppActions.activity;
                if (activity != null) {
                    activity.runOnUiThread(new DeferredAction(5, (CountdownBanner) this.target));
                }
                return;
            }
            case 3: {
                Activity activity = AppActions.activity;
                if (activity != null) {
                    MediaPlaybackController controller = (MediaPlaybackController) this.target;
                    activity.runOnUiThread(new PlaybackRunnable(controller, 1));
                }
                return;
            }
        }
    }
}
