/*
 * Lets callers pass queryIntentActivities flags as a Long on every API level.
 */
package compat

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build

/** queryIntentActivities with long flags, which API 33 takes as ResolveInfoFlags. */
fun PackageManager.queryIntentActivitiesCompat(intent: Intent, flags: Long): List<ResolveInfo> =
    if (Build.VERSION.SDK_INT >= 33) {
        // On API 33 and up, the Long goes whole into ResolveInfoFlags.
        queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags))
    } else {
        // Older levels take an Int, and toInt keeps only the low 32 bits.
        @Suppress("DEPRECATION")
        queryIntentActivities(intent, flags.toInt())
    }
