/*
 * Carries the suspended state of ResponseProcessor.awaitState for one owner. On resume, it saves
 * the result and sets the top bit of label. It then calls owner.awaitState again with itself.
 */
package network.http;

public final class StateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public final ResponseProcessor owner;

    public Object result;

    public int label;

    public StateContinuation(ResponseProcessor owner1, kotlin.coroutines.jvm.internal.ContinuationImpl resumeWith) {
        super(resumeWith);

        this.owner = owner1;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;

        return owner.awaitState(this);
    }
}
