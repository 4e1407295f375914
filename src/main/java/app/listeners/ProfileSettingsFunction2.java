/*
 * Implements the two-argument invoke of ns.zzn for a ProfileSettingsFragment. It builds either the
 * general or the user-info section from a LineContainerLayout and a StyledTextView.
 */
package app.listeners;

import app.fragments.profile.settings.ProfileSettingsFragment;
import app.layouts.LineContainerLayout;
import app.layouts.StyledTextView;

public final class ProfileSettingsFunction2 implements ns.zzn {
    // selects which callback body this instance runs
    public final int kind;
    public final ProfileSettingsFragment fragment;

    public ProfileSettingsFunction2(ProfileSettingsFragment profileSettingsFragment, int kind) {
        this.kind = kind;
        this.fragment = profileSettingsFragment;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Both branches cast the first argument to LineContainerLayout and the second to
        // StyledTextView, so only kind decides which builder runs.
        switch (kind) {
            case 0:
                return ProfileSettingsFragment.buildGeneralContent(fragment, (LineContainerLayout) first, (StyledTextView) second);
            default:
                return ProfileSettingsFragment.buildUserInfoContent(fragment, (LineContainerLayout) first, (StyledTextView) second);
        }
    }
}
