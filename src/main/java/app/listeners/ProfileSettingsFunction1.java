/*
 * Carries a ProfileSettingsFragment and a CachedImageView into a one-argument callback that
 * handles either the storage permission result or the avatar upload.
 */
package app.listeners;

import app.fragments.profile.settings.ProfileSettingsFragment;
import app.layouts.CachedImageView;

import kotlin.jvm.functions.Function1;

public final class ProfileSettingsFunction1 implements Function1 {
    // selects which callback body this instance runs
    public final int kind;
    public final ProfileSettingsFragment fragment;
    public final CachedImageView item;

    public ProfileSettingsFunction1(ProfileSettingsFragment profileSettingsFragment, CachedImageView cachedImageView, int kind) {
        this.kind = kind;
        this.fragment = profileSettingsFragment;
        this.item = cachedImageView;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                // Kind 0 expects a Boolean; a null argument throws NullPointerException while
                // unboxing.
                return ProfileSettingsFragment.onStoragePermissionResult(this.fragment, this.item, ((Boolean) value).booleanValue());
            default:
                // Any other kind expects a String and passes it with the image view to
                // uploadAvatar.
                return ProfileSettingsFragment.uploadAvatar(this.fragment, this.item, (String) value);
        }
    }
}
