/*
 * Resumable state for ChannelWriter.writeAll. Resuming stores the delivered value in previous,
 * flags the label, and re-enters writeAll on the owning writer with this continuation and a null
 * first argument.
 */
package app.io.streams;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import io.ktor.utils.io.ByteWriteChannel;

import java.util.Iterator;

public final class ChannelIteratorContinuation extends ContinuationImpl {
    public ByteWriteChannel channel;
    public Object element;
    public Iterator iterator;
    public int label;
    /**
     * The writer whose writeAll is re-entered; it is fixed at construction.
     */
    public final ChannelWriter owner;
    public Object previous;
    public Object stream;

    public ChannelIteratorContinuation(ChannelWriter writer, ContinuationImpl continuation) {
        super(continuation);
        this.owner = writer;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.previous = obj;
        // The high bit marks the label as resumed before re-entering the suspend function.
        int i = this.label | Integer.MIN_VALUE;
        this.label = i;
        return this.owner.writeAll(null, this);
    }
}
