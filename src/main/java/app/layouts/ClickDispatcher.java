/*
 * Click listener that routes a tap to a PlayerControlsView callback by its which value: 1 calls
 * onSpeedChange, 2 calls onSettings and shows or hides the settings panel, and 0 or any other
 * value calls onFullscreen. A missing callback is skipped without error.
 */
package app.layouts;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickDispatcher implements View.OnClickListener {
    public final int which;
    public final PlayerControlsView controller;

    public ClickDispatcher(PlayerControlsView controller, int which) {
        this.which = which;
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Function0 cb;
        switch (which) {
            case 0: {
                cb = controller.onFullscreen;
                if (cb == null) return;
                cb.invoke();
                return;
            }
            case 1: {
                cb = controller.onSpeedChange;
                if (cb == null) return;
                cb.invoke();
                return;
            }
            case 2: {
                PlayerControlsView ctrl = controller;
                cb = ctrl.onSettings;
                // The settings callback runs before the panel's visibility changes, and the panel
                // still flips when there is no callback.
                if (cb != null) cb.invoke();
                // getSettingsLayout is read again before each use, and each read is null-checked.
                View sl = ctrl.getSettingsLayout();
                // The panel flips between INVISIBLE and VISIBLE, and a GONE panel is left as it
                // is.
                if (sl != null && sl.getVisibility() == View.INVISIBLE) {
                    View v2 = ctrl.getSettingsLayout();
                    if (v2 != null) v2.setVisibility(View.VISIBLE);
                } else {
                    View vs = ctrl.getSettingsLayout();
                    if (vs != null && vs.getVisibility() == View.VISIBLE) {
                        View v2 = ctrl.getSettingsLayout();
                        if (v2 != null) v2.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }
        }
        // Same as which 0, so unknown values act as the fullscreen button.
        cb = controller.onFullscreen;
        if (cb == null) return;
        cb.invoke();
    }
}
