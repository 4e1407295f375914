/*
 * Resumes the owner's zzah coroutine, storing the resume value and passing null with this
 * continuation.
 */
package ui.android.interop;

import ui.android.interop.zzv;

public final class SuspendingContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object result;
    public int label;
    public final zzv owner;

    public SuspendingContinuation(zzv owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label flags a resumption for zzah to see.
        this.label |= Integer.MIN_VALUE;
        return this.owner.zzah(null, this);
    }
}
