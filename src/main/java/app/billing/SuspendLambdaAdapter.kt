/*
 * Wraps a suspending function as a two-argument coroutine body. invoke builds a fresh instance
 * through create and starts it with invokeSuspend. invokeSuspend uses label as a two-state
 * machine: state 0 calls function with the instance as its continuation, and state 1 is a resume
 * after function suspended, which rethrows any failure it was resumed with.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")
package app.billing

import kotlin.coroutines.Continuation

/** Runs [function] as a coroutine; kind 0 returns its result, any other kind returns Unit. */
internal class SuspendLambdaAdapter(
    val kind: Int,
    completion: Continuation<Any?>?,
    val function: Function1<Continuation<Any?>, Any>
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    var label = 0
    @Suppress("UNCHECKED_CAST")
    override fun create(o: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (kind) {
            // create maps kind 0 to 0 and every other kind to 1, so the two kinds differ only in
            // how invokeSuspend returns.
            0 -> SuspendLambdaAdapter(
                0,
                completion as Continuation<Any?>,
                function
            ) as Continuation<Unit>
            1 -> SuspendLambdaAdapter(
                1,
                completion as Continuation<Any?>,
                function
            ) as Continuation<Unit>
            else ->   SuspendLambdaAdapter(
                1,
                completion as Continuation<Any?>,
                function
            ) as Continuation<Unit>
        }

    }
    override fun invoke(scope: Any?, completion: Any?): Any? {
        return when (kind) {
            // The scope argument is cast to CoroutineScope but not passed on; only completion
            // reaches the new instance.
            0 -> (create(scope as kotlinx.coroutines.CoroutineScope, completion as Continuation<*>) as SuspendLambdaAdapter)
                .invokeSuspend(Result.success(Unit))
            1 -> (create(scope as kotlinx.coroutines.CoroutineScope, completion as Continuation<*>) as SuspendLambdaAdapter)
                .invokeSuspend(Result.success(Unit))
            else -> (create(scope as kotlinx.coroutines.CoroutineScope, completion as Continuation<*>) as SuspendLambdaAdapter)
                .invokeSuspend(Result.success(Unit))
        }

    }

    @Throws(Throwable::class)
    override fun invokeSuspend(result2: Result<Any?>): Any? {
        return when (kind) {
            0 -> {
        var result = result2.value
        when (label) {
            0 -> {
                result2.throwOnFailure()
                // label moves to 1 before function runs, so a resume after suspension takes the
                // resume branch instead of calling function again.
                label = 1
                result = function.invoke(this)
            }
            1 -> {
                result2.throwOnFailure()
            }
            else -> throw  IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // On the first run this is function's return, which may be COROUTINE_SUSPENDED; on resume
        // it is the value passed to resume, which completes the coroutine.
        result
    }
    else -> {
        val coroutine_suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result2.throwOnFailure()
                this.label = 1
              // Only the suspension marker is passed up; any other return from function is
              // discarded and Unit is returned.
              if (function.invoke(this) === coroutine_suspended) {
                  return coroutine_suspended
              }
            }
            1 -> {
                result2.throwOnFailure()
            }
            else -> throw  IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        Unit
            }
        }
    }
}
