/*
 * Holds resumable state for the suspending ChannelCopy.copy. On resumption it stores the delivered
 * value and calls copy again with this continuation, passing null for the other two arguments.
 */
package app.io.streams;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import io.ktor.utils.io.ByteWriteChannel;

import kotlin.coroutines.Continuation;

public final class ChannelCopyContinuation extends ContinuationImpl {
    /**
     * Of these fields, only result and label are written in this class.
     */
    public ByteWriteChannel channel;
    public int label;
    public Object previous;
    public Object result;
    public Object stream;

    public ChannelCopyContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The high bit marks the label as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return ChannelCopy.copy(null, null, this);
    }
}
