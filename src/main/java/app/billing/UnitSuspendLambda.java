/*
 * Provides two suspend bodies, picked by kind, that take only a continuation; each rethrows a
 * failed result, reads FileUtils.filesRoot and finishes at once with Unit. The one-argument
 * constructor leaves the continuation null and acts as a template. invoke calls create to get a
 * copy bound to the caller's continuation, then runs invokeSuspend on that copy.
 */
package app.billing;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class UnitSuspendLambda extends SuspendLambda implements Function1<Object, Object> {
    public final int kind;

    public UnitSuspendLambda(int kind) {
        // Arity 1 with no continuation; instances made this way are only templates for create.
        super(1, null);
        this.kind = kind;
    }

    public UnitSuspendLambda(int arity, Continuation continuation, int kind) {
        super(arity, continuation);
        this.kind = kind;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        switch (kind) {
            case 0:
                // Kind 0 maps to kind 0, and every other kind maps to kind 1 with arity 1, so a
                // kind above 1 becomes 1 in the copy.
                return new UnitSuspendLambda(1, continuation, 0);
            default:
                return new UnitSuspendLambda(1, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object completion) {
        int kind = this.kind;
        Continuation continuation = (Continuation) completion;
        switch (kind) {
            case 0:
                {
                    UnitSuspendLambda unitLambda = (UnitSuspendLambda) create(continuation);
                    Unit unit = Unit.INSTANCE;
                    // The body's return value is dropped; invoke always reports Unit.
                    unitLambda.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    UnitSuspendLambda unitLambda = (UnitSuspendLambda) create(continuation);
                    Unit unit = Unit.INSTANCE;
                    unitLambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // Rethrows the failure carried by the result, if there is one, before reading
                    // filesRoot.
                    ResultKt.throwOnFailure(result);
                    String filesRoot = FileUtils.filesRoot;
                    return unit;
                }
            default:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    String filesRoot = FileUtils.filesRoot;
                    return unit;
                }
        }
    }
}
