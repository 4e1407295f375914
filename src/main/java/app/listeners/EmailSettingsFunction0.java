/*
 * Wraps an EmailSettingsFragment in a no-argument callback that runs one of two static init
 * actions on it and returns the handler's result.
 */
package app.listeners;

import app.fragments.profile.settings.EmailSettingsFragment;

import kotlin.jvm.functions.Function0;

public final class EmailSettingsFunction0 implements Function0 {
    // selects which callback body this instance runs
    public final int kind;
    public final EmailSettingsFragment fragment;

    public EmailSettingsFunction0(EmailSettingsFragment emailSettingsFragment, int kind) {
        this.kind = kind;
        this.fragment = emailSettingsFragment;
    }

    @Override
    public final Object invoke() {
        // Kind 0 runs the clear action; every other value runs the focus action.
        switch (kind) {
            case 0:
                return EmailSettingsFragment.runInitUiClearAction(fragment);
            default:
                return EmailSettingsFragment.runInitUiFocusAction(fragment);
        }
    }
}
