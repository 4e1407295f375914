/*
 * Click listener bound to one CheckBoxView. It forwards the checkbox and the clicked view to a
 * handler in the notifications settings screen or the welcome offer popup.
 */
package app.listeners;

import android.view.View;

import app.fragments.profile.settings.NotificationsSettingsFragment;
import app.layouts.popups.onboarding.WelcomeOfferRequestPopup;
import app.layouts.CheckBoxView;

public final class ItemClickListener implements View.OnClickListener {
    // selects which click handler this instance runs
    public final int kind;
    public final CheckBoxView item;

    public ItemClickListener(CheckBoxView checkBoxView, int kind) {
        this.kind = kind;
        this.item = checkBoxView;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 uses the notifications handler; any other value uses the popup handler.
        switch (kind) {
            case 0:
                NotificationsSettingsFragment.onCheckBoxClicked(item, view);
                return;
            default:
                WelcomeOfferRequestPopup.onCheckboxClick(item, view);
                return;
        }
    }
}
