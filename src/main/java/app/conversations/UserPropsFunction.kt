/*
 * Turns a user context, an error or a popup message into an Observable or a side effect, chosen by
 * caseIndex and sharing one captured source.
 */
package app.conversations

import io.jaldafen.android.core.util.Log
import io.jaldafen.android.data.network.wss_responses.PopUpMessage
import io.jaldafen.android.domain.use_cases.popup.cqc
import io.jaldafen.android.domain.use_cases.popup.cqf
import io.reactivex.Observable

import app.zaldara.ErrorActionWrapper
import chatmodels.UserContext
import popup.PopUpMessageEntity

import kotlin.Unit

class UserPropsFunction(
    @JvmField val source: Observable<*>,
    @JvmField val caseIndex: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (caseIndex) {
            0 -> {
                value as UserContext
                // Nests three deferred wrappers, with 8 innermost, then 6, then 4, so nothing runs
                // until subscription. take(1) keeps the first item before it is flat-mapped.
                val observable = Observable.defer(DeferredSource(source, 8))
                val observable1 = Observable.defer(DeferredSource(observable, 6))
                val observable2 = Observable.defer(DeferredSource(observable1, 4))
                observable2.take(1L).flatMap<Any?>(ErrorActionWrapper(StepFunction(5), 18))
            }
            1 -> Observable.just((value as UserContext))
            2 -> {
                // Logs the error under "loadUserProps" and yields Unit.
                Log.e("loadUserProps", value as Throwable)
                Unit
            }
            3 -> cqc.zza(source, (value as PopUpMessage))
            else -> cqf.zzl(source, value as PopUpMessageEntity)
    }
}
