/*
 * Forwards a click to one of three static CancelSubscriptionPopup handlers chosen by an int kind.
 * Popup and kind are final fields, so one popup can hand out several listeners that differ only in
 * kind.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.CancelSubscriptionPopup;

public final class CancelSubscriptionPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final CancelSubscriptionPopup popup;

    public CancelSubscriptionPopupClickListener(CancelSubscriptionPopup cancelSubscriptionPopup, int i) {
        this.kind = i;
        this.popup = cancelSubscriptionPopup;
    }

    @Override
    public final void onClick(View view) {
        // Kinds other than 0 and 1 all fall to the store close handler, so a mistyped kind still
        // runs that handler rather than failing.
        switch (this.kind) {
            case 0:
                CancelSubscriptionPopup.onCreateCloseClick(this.popup, view);
                return;
            case 1:
                CancelSubscriptionPopup.onDesktopCloseClick(this.popup, view);
                return;
            default:
                CancelSubscriptionPopup.onStoreCloseClick(this.popup, view);
                return;
        }
    }
}
