/*
 * Reports touch mode changes to the view's zzci as a numeric code.
 */
package ui.android.interop;

import android.view.ViewTreeObserver;

import ui.android.interop.zzv;

public final class TouchModeListener implements ViewTreeObserver.OnTouchModeChangeListener {

    public final zzv view;

    public TouchModeListener(zzv view) {
        this.view = view;
    }

    @Override // android.view.ViewTreeObserver.OnTouchModeChangeListener
    public final void onTouchModeChanged(boolean isInTouchMode) {
        // Entering touch mode sends 1; leaving it sends 2.
        this.view.zzci.zza(isInTouchMode ? 1 : 2);
    }
}
