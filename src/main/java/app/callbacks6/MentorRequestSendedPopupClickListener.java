/*
 * Routes a click to MentorRequestSendedPopup's close handler for kind 0 or to its start-test
 * handler for any other kind, passing along the popup and the clicked view.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.MentorRequestSendedPopup;

public final class MentorRequestSendedPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final MentorRequestSendedPopup popup;

    public MentorRequestSendedPopupClickListener(MentorRequestSendedPopup mentorRequestSendedPopup, int i) {
        this.kind = i;
        this.popup = mentorRequestSendedPopup;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 closes; 1 or any other value starts the test.
        switch (this.kind) {
            case 0:
                MentorRequestSendedPopup.onCloseClick(this.popup, view);
                return;
            default:
                MentorRequestSendedPopup.onStartTestClick(this.popup, view);
                return;
        }
    }
}
