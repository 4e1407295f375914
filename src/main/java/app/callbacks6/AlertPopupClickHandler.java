/*
 * Routes a click to one of three static AlertPopup handlers, chosen by the kind fixed at
 * construction. Kind 0 goes to close, kind 1 to OK, and every other value falls to cancel.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.AlertPopup;

public final class AlertPopupClickHandler implements View.OnClickListener {
    public final int kind;
    public final AlertPopup popup;

    public AlertPopupClickHandler(AlertPopup alertPopup, int i) {
        this.kind = i;
        this.popup = alertPopup;
    }

    @Override
    public final void onClick(View view) {
        // Kind 2 reaches the cancel handler, and so does any value outside 0 and 1, such as -1.
        switch (this.kind) {
            case 0:
                AlertPopup.onCloseClicked(this.popup, view);
                return;
            case 1:
                AlertPopup.onOkClicked(this.popup, view);
                return;
            default:
                AlertPopup.onCancelClicked(this.popup, view);
                return;
        }
    }
}
