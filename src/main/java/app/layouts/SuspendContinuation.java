/*
 * Continuation object for CachedImageView.loadBitmap, holding an owner view, a callback, the last
 * result and a label across suspension.
 */
package app.layouts;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function0;

public final class SuspendContinuation extends ContinuationImpl {

    public CachedImageView owner;
    public Function0 callback;
    public Object result;
    public int label;

    public SuspendContinuation(ContinuationImpl completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The result is saved and the label's sign bit is set before loadBitmap is re-entered with
        // this continuation and nulls for its other arguments.
        this.label |= Integer.MIN_VALUE;
        return CachedImageView.loadBitmap(null, null, null, this);
    }
}
