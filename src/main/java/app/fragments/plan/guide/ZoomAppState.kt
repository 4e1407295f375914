package app.fragments.plan.guide

import android.content.pm.PackageManager
import app.billing.AppActions

/**
 * The flag the Zoom tutorial reads (as `FeatureFlags.isEnabled()`): whether the Zoom app
 * (us.zoom.videomeetings, the package whose settings the tutorial opens) is installed. With it the
 * install screen 0 is skipped and the app's settings are offered. False without an activity.
 */
object ZoomAppState {
    fun isEnabled(): Boolean {
        val activity = AppActions.activity ?: return false
        return try {
            activity.packageManager.getPackageInfo("us.zoom.videomeetings", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
