/*
 * Supplies one activity-bound object for each caseIndex on every invoke: the activity's default
 * ViewModel factory, store or creation extras, a SavedStateViewModelFactory, a zzt built on the
 * report-fully-drawn executor, or, for any other index, a zzaa that is registered with the
 * activity.
 */
package app.pay.core

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.SavedStateViewModelFactory
import r.zzaa
import r.zzc
import r.zzm
import r.zzt

class ActivityViewModelLambda(
    val componentActivity: zzm,
    val caseIndex: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> componentActivity.defaultViewModelProviderFactory
            1 -> componentActivity.viewModelStore
            2 -> componentActivity.defaultViewModelCreationExtras
            3 -> SavedStateViewModelFactory(
                componentActivity.application,
                componentActivity,
                if (componentActivity.intent != null) componentActivity.intent.extras else null,
            )
            4 -> zzt(componentActivity.reportFullyDrawnExecutor, aq.zzh(18, componentActivity))
            else -> {
                zzaa(zzc(componentActivity, 1)).also { dispatcher ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        val mainLooper: Looper = Looper.getMainLooper()
                        if (Looper.myLooper() != mainLooper) {
                            Handler(mainLooper).post(aj.zza(5, componentActivity, dispatcher))
                        } else {
                            componentActivity.addObserverForBackInvoker(dispatcher)
                        }
                    }
                }
            }
        }
    }
}
