/*
 * Resumes ByteReading.readBytes. invokeSuspend stores the result and sets the top bit of label. It
 * then calls readBytes again with a null first argument and this continuation.
 */
package network.http;

import kotlin.coroutines.Continuation;

public final class ReadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object result;

    public int label;

    public ReadContinuation(Continuation resumeWith) {
        super(resumeWith);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return bytes.ByteReading.readBytes(null, this);
    }
}
