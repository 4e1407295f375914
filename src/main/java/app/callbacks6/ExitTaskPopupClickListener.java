/*
 * Sends a click to ExitTaskPopup's cancel handler for kind 0 or to its exit handler for any other
 * kind, passing the popup and the clicked view.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.ExitTaskPopup;

public final class ExitTaskPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final ExitTaskPopup popup;

    public ExitTaskPopupClickListener(ExitTaskPopup exitTaskPopup, int i) {
        this.kind = i;
        this.popup = exitTaskPopup;
    }

    @Override
    public final void onClick(View view) {
        // A kind such as 5 falls to the default and runs exit, not cancel.
        switch (this.kind) {
            case 0:
                ExitTaskPopup.onCancelClicked(this.popup, view);
                return;
            default:
                ExitTaskPopup.onExitClicked(this.popup, view);
                return;
        }
    }
}
