/*
 * Holds the saved state for resuming the owner's zzl coroutine, passing the resume value back into
 * zzl with this continuation.
 */
package ui.android.interop;

import ui.android.interop.zzab;

public final class ServiceStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public f0.zzz savedCollection;
    public at.zzb savedCursor;
    public Object result;
    public int label;
    public final zzab owner;

    public ServiceStateContinuation(zzab owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit on label marks this continuation as being resumed before control
        // re-enters zzl.
        this.label |= Integer.MIN_VALUE;
        return this.owner.zzl(this);
    }
}
