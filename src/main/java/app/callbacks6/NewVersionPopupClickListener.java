/*
 * Sends a click to NewVersionPopup's primary handler for kind 0 or to its close handler for any
 * other kind, passing the popup and the clicked view.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.NewVersionPopup;

public final class NewVersionPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final NewVersionPopup popup;

    public NewVersionPopupClickListener(NewVersionPopup newVersionPopup, int i) {
        this.kind = i;
        this.popup = newVersionPopup;
    }

    @Override
    public final void onClick(View view) {
        // A kind of 1 or any other non-zero value closes.
        switch (this.kind) {
            case 0:
                NewVersionPopup.onPrimaryClick(this.popup, view);
                return;
            default:
                NewVersionPopup.onCloseClick(this.popup, view);
                return;
        }
    }
}
