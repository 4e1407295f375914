/*
 * Forwards each global layout pass to the wrapped view group, choosing the handler from kind.
 */
package ui.android.interop;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.fragments.plan.booking.components.SecondStepContentLayout;

import ui.android.interop.zzv;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final ViewGroup view;

    public LayoutListener(ViewGroup viewGroup, int kind) {
        this.kind = kind;
        this.view = viewGroup;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        switch (this.kind) {
            // Kind 0 requires the view to be a zzv and calls its zzai; any other kind requires a
            // SecondStepContentLayout, so a mismatched view fails its cast.
            case 0:
                ((zzv) this.view).zzai();
                return;
            default:
                SecondStepContentLayout.onGlobalLayout((SecondStepContentLayout) this.view);
                return;
        }
    }
}
