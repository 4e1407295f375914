/*
 * Wraps a ProfileSettingsFragment in a no-argument callback that dispatches to one of nineteen
 * static handlers: opening sub-settings screens, the logout and user-deletion flows, and their
 * completion steps. Every branch passes only the fragment and returns the handler's result, so the
 * kind alone selects the action.
 */
package app.listeners;

import app.fragments.profile.settings.ProfileSettingsFragment;

import kotlin.jvm.functions.Function0;

public final class ProfileSettingsFunction0 implements Function0 {
    // selects which callback body this instance runs
    public final int kind;
    public final ProfileSettingsFragment fragment;

    public ProfileSettingsFunction0(ProfileSettingsFragment profileSettingsFragment, int kind) {
        this.kind = kind;
        this.fragment = profileSettingsFragment;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 17 each map to one handler. The numbering does not follow any grouping, so
        // for example logout is reached by both 8 (confirmLogout) and 16 (logout2).
        switch (kind) {
            case 0:
                return ProfileSettingsFragment.openCarrotChat2(fragment);
            case 1:
                return ProfileSettingsFragment.openNameSettings(fragment);
            case 2:
                return ProfileSettingsFragment.openBirthdaySettings(fragment);
            case 3:
                return ProfileSettingsFragment.openPhoneSettings(fragment);
            case 4:
                return ProfileSettingsFragment.openEmailSettings(fragment);
            case 5:
                return ProfileSettingsFragment.openTimezoneSettings(fragment);
            case 6:
                return ProfileSettingsFragment.showDeleteUserConfirmation(fragment);
            case 7:
                return ProfileSettingsFragment.popBackStackAfterCancel(fragment);
            case 8:
                return ProfileSettingsFragment.confirmLogout(fragment);
            case 9:
                return ProfileSettingsFragment.onLoggedOut(fragment);
            case 10:
                return ProfileSettingsFragment.confirmUserDeletion(fragment);
            case 11:
                return ProfileSettingsFragment.onUserDeleted(fragment);
            case 12:
                return ProfileSettingsFragment.openPasswordSettings(fragment);
            case 13:
                return ProfileSettingsFragment.openLegacyAppSettings(fragment);
            case 14:
                return ProfileSettingsFragment.openFeedback(fragment);
            case 15:
                return ProfileSettingsFragment.openNotificationsSettings(fragment);
            case 16:
                return ProfileSettingsFragment.logout2(fragment);
            case 17:
                return ProfileSettingsFragment.onDeleteUserClicked(fragment);
            // Any value above 17 or below 0 reaches onLoginWithAnotherUserClicked, so an
            // unexpected kind starts that flow.
            default:
                return ProfileSettingsFragment.onLoginWithAnotherUserClicked(fragment);
        }
    }
}
