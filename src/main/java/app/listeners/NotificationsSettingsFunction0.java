/*
 * Wraps a NotificationsSettingsFragment in a no-argument callback that calls either
 * onDownloadFailed or retryDownload and returns its result.
 */
package app.listeners;

import app.fragments.profile.settings.NotificationsSettingsFragment;

import kotlin.jvm.functions.Function0;

public final class NotificationsSettingsFunction0 implements Function0 {
    // selects which callback body this instance runs
    public final int kind;
    public final NotificationsSettingsFragment fragment;

    public NotificationsSettingsFunction0(NotificationsSettingsFragment notificationsSettingsFragment, int kind) {
        this.kind = kind;
        this.fragment = notificationsSettingsFragment;
    }

    @Override
    public final Object invoke() {
        // Kind 0 calls onDownloadFailed; every other value calls retryDownload.
        switch (kind) {
            case 0:
                return NotificationsSettingsFragment.onDownloadFailed(fragment);
            default:
                return NotificationsSettingsFragment.retryDownload(fragment);
        }
    }
}
