/*
 * Picks one of thirteen handlers by stepNumber and passes it the untyped argument, cast to the
 * type that handler takes, returning whatever it returns.
 */
package app.adapters

import app.fragments.plan.booking.components.FinalStepContentLayout
import io.jaldafen.android.domain.use_cases.popup.cqf
import io.jaldafen.android.lib.managers.cqb
import io.jaldafen.android.lib.network.responses.base.NetworkResponse

class SwitchFunction1(private val stepNumber: Int) : Function1<Any?, Any?> {
    /**
     * If the argument is null or not of the expected type, the cast throws before any handler
     * runs.
     */
    override fun invoke(p1: Any?): Any? {
        // Any stepNumber outside 0 to 11, including a negative one, falls to the else branch,
        // which treats the argument as a Throwable.
        when (stepNumber) {
            0 -> return cqf.zzc(p1 as Throwable)
            1 -> return FinalStepContentLayout.ignoreNotificationToggle(p1 as Boolean)
            // Case 2 ignores its argument and always returns Unit.
            2 -> return Unit
            3 -> return cqb.zzc(p1 as Throwable)
            4 -> return cqb.zzf(p1 as Throwable)
            5 -> return cqb.zzi(p1 as NetworkResponse<Any>)
            6 -> return cqb.zzq(p1 as Throwable)
            7 -> return cqb.zzu(p1 as Throwable)
            8 -> return cqb.zze(p1 as NetworkResponse<List<SettingConfigResponse>>)
            9 -> return cqb.zzg(p1 as Throwable)
            10 -> return cqb.zzr(p1 as NetworkResponse<RotateHashtRespnse>)
            11 -> return cqb.zzv(p1 as Throwable)
            else -> return cqb.zzk(p1 as Throwable)
        }
    }
}
