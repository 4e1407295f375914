/*
 * Builds one of many message and popup use-case pipelines over a single source Observable when
 * call() runs, with the integer type choosing the chain. Types 0 to 12 compose flatMap stages from
 * wrapper and handler objects, and types 2, 3 and 6 add a doOnError stage. Types 13 to 25, 27, 28
 * and every other value hand the source to helper calls. Type 26 instead uses the user stream held
 * by a shared StateHolder singleton as the outer Observable and passes source into the inner
 * function.
 */
package app.conversations

import app.state.StateHolder
import io.jaldafen.android.domain.use_cases.conversations.messages.cqe
import io.jaldafen.android.domain.use_cases.conversations.messages.cqg
import io.jaldafen.android.domain.use_cases.conversations.messages.cqh
import io.jaldafen.android.domain.use_cases.conversations.messages.cqi
import io.jaldafen.android.domain.use_cases.conversations.messages.cqj
import io.jaldafen.android.domain.use_cases.conversations.messages.cqk
import io.jaldafen.android.domain.use_cases.conversations.messages.cqm
import io.jaldafen.android.domain.use_cases.conversations.messages.cqb
import io.jaldafen.android.domain.use_cases.popup.cqa
import io.jaldafen.android.domain.use_cases.popup.cqc
import io.jaldafen.android.domain.use_cases.popup.cqf
import io.reactivex.Observable
import java.util.concurrent.Callable
import app.zaldara.ErrorActionWrapper
import app.zaldara.ListPresentationHandler
import app.messaging.CallbackDispatcher
import app.user.UserObservable

/**
 * Unlike ConversationUseCaseCall, type has no default here, so every caller must choose a branch
 * explicitly.
 */
class MessageUseCaseCall(
    @JvmField val source: Observable<Any>,
    // Selects which use case chain call() builds
    @JvmField val type: Int
) :
    Callable<Any> {
    override fun call(): Any {
        return when (type) {
            0 -> source.flatMap<Any?>(ErrorActionWrapper(ListPresentationHandler(29), 7))
            1 -> source.flatMap<Any?>(ErrorActionWrapper(UserPropsFunction(source, 0), 17))
            // doOnError only runs its action when a failure passes through, and the error still
            // reaches downstream. This differs from the onErrorReturn recovery in
            // ConversationUseCaseCall's type 6.
            2 -> source.flatMap(
                ActionWrapper(
                    (ConversationRxFunction(19)),
                    7
                )
            ).doOnError(ActionWrapper(ConversationRxFunction(20), 8))
            3 -> source.flatMap(
                ActionWrapper(
                    ConversationRxFunction(16),
                    4
                )
            ).doOnError(ActionWrapper(ConversationRxFunction(17), 5))
            4 -> source.flatMap(ActionWrapper(ConversationRxFunction(18), 6))
            5 -> source.flatMap(ActionWrapper(ConversationRxFunction(21), 9))
            6 -> source.flatMap(ActionWrapper(ConversationRxFunction(14), 2))
                .doOnError(ActionWrapper(ConversationRxFunction(15), 3))
            7 -> source.flatMap(ActionWrapper(ConversationRxFunction(23), 10))
            8 -> source.flatMap(ActionWrapper(LogActions(7), 25))
            9 -> source.flatMap(ActionWrapper(LogActions(10), 13))
            // Types 10 to 12 wrap LogActions in NextActions rather than ActionWrapper, with the
            // number as NextActions' first argument.
            10 -> source.flatMap(NextActions(4, LogActions(13)))
            11 -> source.flatMap(NextActions(5, LogActions(14)))
            12 -> source.flatMap(NextActions(8, LogActions(16)))
            // Each helper branch returns whatever its helper builds from source alone. A type
            // outside 0 to 28, such as -1, reaches cqf.zzd.
            13 -> cqb.zzr(source)
            14 -> cqb.zzy(source)
            15 -> cqb.zzb(source)
            16 -> cqb.zzu(source)
            17 -> cqe.zzd(source)
            18 -> cqg.zzb(source)
            19 -> cqh.zzg(source)
            20 -> cqh.zzu(source)
            21 -> cqh.zzo(source)
            22 -> cqi.zzc(source)
            23 -> cqj.zzd(source)
            24 -> cqk.zza(source)
            25 -> cqm.zzb(source)
            26 -> {
                // Lazily creates the shared holder that carries the current user stream
                if (StateHolder.instance == null) {
                    StateHolder.instance = StateHolder(3)
                }
                // The non-null assertion relies on the assignment just above. The cast throws
                // ClassCastException if userSource holds anything other than a UserObservable.
                val holder = StateHolder.instance!!
                (holder.userSource as UserObservable).flatMap(
                    (CallbackDispatcher(
                        2,
                        UserPropsFunction(source, 1)
                    ))
                )
            }
            27 -> cqa.zzb(source)
            28 -> cqc.zzb(source)
            else -> cqf.zzd(source)
        }
    }
}
