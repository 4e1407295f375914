/*
 * Click listener bound to a PasswordSettingsFragment that either clears all focus or runs the send
 * handler, passing the clicked view along.
 */
package app.listeners;

import android.view.View;

import app.fragments.profile.settings.PasswordSettingsFragment;

public final class PasswordSettingsClickListener implements View.OnClickListener {
    // selects which click handler this instance runs
    public final int kind;
    public final PasswordSettingsFragment fragment;

    public PasswordSettingsClickListener(PasswordSettingsFragment passwordSettingsFragment, int kind) {
        this.kind = kind;
        this.fragment = passwordSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 clears focus; any other value calls onSendClicked.
        switch (kind) {
            case 0:
                PasswordSettingsFragment.clearAllFocus(fragment, view);
                return;
            default:
                PasswordSettingsFragment.onSendClicked(fragment, view);
                return;
        }
    }
}
