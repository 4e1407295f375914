/*
 * At construction, asks the package manager once for every activity handling the
 * com.yandex.pay.PAYMENT action, with metadata included, and keeps that list in resolvedApps.
 */
package app.pay

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import compat.queryIntentActivitiesCompat

class YandexPayAppResolver(
    context: Context,
    private val appFilter: Set<String>,
) {
    private val packageManager = context.packageManager
    private val resolvedApps: List<ResolveInfo> = packageManager.queryIntentActivitiesCompat(
        Intent("com.yandex.pay.PAYMENT"),
        PackageManager.GET_META_DATA.toLong(),
    )

}
