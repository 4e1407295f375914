/*
 * Sends a click to CollectionCreatedPopup's action handler for kind 0 and to its close handler for
 * any other kind, passing the popup and the clicked view.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.CollectionCreatedPopup;

public final class CollectionCreatedPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final CollectionCreatedPopup popup;

    public CollectionCreatedPopupClickListener(CollectionCreatedPopup collectionCreatedPopup, int i) {
        this.kind = i;
        this.popup = collectionCreatedPopup;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is checked here, so 1, 7 or a negative kind all close.
        switch (this.kind) {
            case 0:
                CollectionCreatedPopup.onActionButtonClicked(this.popup, view);
                return;
            default:
                CollectionCreatedPopup.onCloseClicked(this.popup, view);
                return;
        }
    }
}
