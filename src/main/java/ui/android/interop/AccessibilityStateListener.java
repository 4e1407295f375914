package ui.android.interop;

import android.view.accessibility.AccessibilityManager;

import ui.android.interop.zzab;

public final class AccessibilityStateListener implements AccessibilityManager.AccessibilityStateChangeListener {

    public final zzab owner;

    public AccessibilityStateListener(zzab androidComposeViewAccessibilityDelegateCompat) {
        this.owner = androidComposeViewAccessibilityDelegateCompat;
    }

    @Override // android.view.accessibility.AccessibilityManager.AccessibilityStateChangeListener
    public final void onAccessibilityStateChanged(boolean enabled) {
        zzab androidComposeViewAccessibilityDelegateCompat = this.owner;
        // While enabled, the service list is refreshed with -1, which asks for every feedback
        // type; when disabled it is replaced by kotlin.collections.CollectionsKt.emptyList().
        androidComposeViewAccessibilityDelegateCompat.zzk_2 = enabled ? androidComposeViewAccessibilityDelegateCompat.zzg.getEnabledAccessibilityServiceList(-1) : kotlin.collections.CollectionsKt.emptyList();
    }
}
