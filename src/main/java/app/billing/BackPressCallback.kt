/*
 * Handles back presses in order: it ignores them while touch is disabled, then lets the popup
 * manager try to close its last popup, and only if that fails passes the press to every attached
 * BaseFragment.
 */
package app.billing

import app.MainActivity
import app.fragments.BaseFragment
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import androidx.activity.OnBackPressedCallback

/**
 * Passing true means the callback starts enabled.
 */
class BackPressCallback(val activity: MainActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (!activity.touchEnabled) return

        val manager = PopupManager_getInstance()
        if (manager.closeLastPopup()) return

        for (fragment in activity.supportFragmentManager.fragments) {
            if (fragment is BaseFragment)
                fragment.onBackPressed()
        }

    }
}
