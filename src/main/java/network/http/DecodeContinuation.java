/*
 * Holds the suspended state of Strings.decode, including a decoder field. On resume, invokeSuspend
 * stores the result and sets the top bit of label. It then calls decode again with this
 * continuation and null for the other arguments.
 */
package network.http;

import java.nio.charset.CharsetDecoder;

import kotlin.coroutines.Continuation;

import text.Strings;

public final class DecodeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public CharsetDecoder decoder;

    public Object result;

    public int label;

    public DecodeContinuation(Continuation resumeWith) {
        super(resumeWith);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;

        return Strings.decode(null, null, this);
    }
}
