/*
 * Bridges SeekBar events to a PlayerControlsView: progress changes rewrite the playback time
 * label, a touch start calls onStartSeek, and a touch end passes the bar's position in seconds to
 * onSeek.
 */
package app.layouts;

import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.billing.AppUtils;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerControlsView owner;

    public SeekBarListener(PlayerControlsView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        PlayerControlsView ctrl = owner;
        TextView lbl = ctrl.getPlaybackTimeLbl();
        if (lbl == null) return;
        // Progress is in milliseconds: 83500 becomes 83.5 seconds before formatting. fromUser is
        // not checked, so programmatic updates also rewrite the label.
        float secs = (float) progress / 1000.0f;
        String formatted = AppUtils.formatTime(secs, ctrl.timeFormat);
        lbl.setText(formatted);
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb) {
        PlayerControlsView ctrl = owner;
        Function0 cb = ctrl.getOnStartSeek();
        if (cb != null) cb.invoke();
    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        PlayerControlsView ctrl = owner;
        Function1 cb = ctrl.getOnSeek();
        if (cb == null) return;
        ProgressBar seek = ctrl.getSeekBar();
        // Reads the view's own seek bar rather than the sb argument, using 0 when it is absent.
        int progress = seek != null ? seek.getProgress() : 0;
        float secs = (float) progress / 1000.0f;
        cb.invoke(secs);
    }
}
