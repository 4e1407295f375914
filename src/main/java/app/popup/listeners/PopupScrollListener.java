/*
 * One scroll-change listener class serves three targets. The kind given at construction decides
 * which handler receives the stored target when the view tree reports a scroll.
 */
package app.popup.listeners;

import android.view.ViewTreeObserver;

import io.jaldafen.android.presentation.mvp.popup.view.PopUpActivity;
import io.jaldafen.android.presentation.mvp.popup.view.PopUpScreen;

import ui.android.interop.InteropView;

public final class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int kind;
    public final Object target;

    public PopupScrollListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
        // Kind 0 casts the target to PopUpActivity, kind 1 to PopUpScreen, and any other value to
        // InteropView. The target must therefore match its kind, or a ClassCastException is
        // thrown.
        switch (this.kind) {
            case 0:
                PopUpActivity.handleScrollChanged((PopUpActivity) this.target);
                return;
            case 1:
                PopUpScreen.handleScrollChanged((PopUpScreen) this.target);
                return;
            default:
                ((InteropView) this.target).onHostScrollChanged();
                return;
        }
    }
}
