/*
 * Wraps a PasswordSettingsFragment in a no-argument callback covering seven handlers. The first
 * three are error-clearing calls, then the success, error and navigation results of a send, and
 * finally the incorrect-old-password case. Each returns the handler's result.
 */
package app.listeners;

import app.fragments.profile.settings.PasswordSettingsFragment;

import kotlin.jvm.functions.Function0;

public final class PasswordSettingsFunction0 implements Function0 {
    // selects which callback body this instance runs
    public final int kind;
    public final PasswordSettingsFragment fragment;

    public PasswordSettingsFunction0(PasswordSettingsFragment passwordSettingsFragment, int kind) {
        this.kind = kind;
        this.fragment = passwordSettingsFragment;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 5 map one to one onto the first six handlers. Any other value, including 6,
        // calls onOldPasswordIncorrect.
        switch (kind) {
            case 0:
                return PasswordSettingsFragment.clearErrorsFromOld(fragment);
            case 1:
                return PasswordSettingsFragment.clearErrorsFromNew(fragment);
            case 2:
                return PasswordSettingsFragment.clearErrorsFromNew2(fragment);
            case 3:
                return PasswordSettingsFragment.onPasswordSentSuccess(fragment);
            case 4:
                return PasswordSettingsFragment.onPasswordSendError(fragment);
            case 5:
                return PasswordSettingsFragment.onRecoveryCompleteNavigate(fragment);
            default:
                return PasswordSettingsFragment.onOldPasswordIncorrect(fragment);
        }
    }
}
