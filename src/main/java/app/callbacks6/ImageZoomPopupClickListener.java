/*
 * Sends a click to ImageZoomPopup's container handler for kind 0 or to its close-button handler
 * for any other kind, with the popup and the clicked view.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.ImageZoomPopup;

public final class ImageZoomPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final ImageZoomPopup popup;

    public ImageZoomPopupClickListener(ImageZoomPopup imageZoomPopup, int i) {
        this.kind = i;
        this.popup = imageZoomPopup;
    }

    @Override
    public final void onClick(View view) {
        // Kind 1 and any other non-zero value take the close-button path.
        switch (this.kind) {
            case 0:
                ImageZoomPopup.onContainerClicked(this.popup, view);
                return;
            default:
                ImageZoomPopup.onCloseButtonClicked(this.popup, view);
                return;
        }
    }
}
