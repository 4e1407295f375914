/*
 * Runnable with two modes picked by the constructor. Type 0 restores free screen rotation for a
 * FullscreenVideoLayout when enabled and auto-rotate are both on. Type 1, built around an
 * AspectRatioFrameLayout, clears enabled, which that constructor leaves false anyway.
 */
package app.layouts;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.media3.ui.AspectRatioFrameLayout;

import app.billing.AppActions;

public final class DelayedRunnable implements Runnable {

    public final int type;
    public final ViewGroup view;
    /**
     * Mutable, unlike the other fields.
     */
    public boolean enabled;

    public DelayedRunnable(boolean enabled, FullscreenVideoLayout fullscreenVideoLayout) {
        this.type = 0;
        this.enabled = enabled;
        this.view = fullscreenVideoLayout;
    }

    public DelayedRunnable(AspectRatioFrameLayout aspectRatioFrameLayout) {
        this.type = 1;
        this.view = aspectRatioFrameLayout;
    }

    @Override
    public final void run() {
        int i = this.type;
        ViewGroup viewGroup = this.view;
        switch (i) {
            case 0:
                boolean z = this.enabled;
                if (z && FullscreenVideoLayout.isAutoRotateEnabled((FullscreenVideoLayout) viewGroup)) {
                    Activity activity = AppActions.activity;
                    if (activity != null) {
                        // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which hands
                        // orientation back to the system. With no current activity this step is
                        // skipped.
                        activity.setRequestedOrientation(-1);
                    }
                }
                return;
            default:
                this.enabled = false;
                int value = AspectRatioFrameLayout.zzd;
                ((AspectRatioFrameLayout) viewGroup).getClass();
                return;
        }
    }
}
