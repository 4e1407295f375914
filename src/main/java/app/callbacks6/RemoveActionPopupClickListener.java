/*
 * Sends a click to RemoveActionPopup's cancel handler for kind 0 or its remove handler for any
 * other kind, along with the popup and the clicked view.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.RemoveActionPopup;

public final class RemoveActionPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final RemoveActionPopup popup;

    public RemoveActionPopupClickListener(RemoveActionPopup removeActionPopup, int i) {
        this.kind = i;
        this.popup = removeActionPopup;
    }

    @Override
    public final void onClick(View view) {
        // Any non-zero kind, not just 1, runs the remove handler.
        switch (this.kind) {
            case 0:
                RemoveActionPopup.onCancelClick(this.popup, view);
                return;
            default:
                RemoveActionPopup.onRemoveClick(this.popup, view);
                return;
        }
    }
}
