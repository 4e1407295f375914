/*
 * Keeps the suspended state of ResponseProcessor.process. invokeSuspend records the resumed value
 * in input, sets label's top bit, and calls owner.process again with itself. Besides input, it
 * carries two more slots, first and second, which this class never writes.
 */
package network.http;

public final class ProcessContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public final ResponseProcessor owner;

    public Object input;

    public Object first;

    public Object second;

    public int label;

    public ProcessContinuation(ResponseProcessor owner1, kotlin.coroutines.jvm.internal.ContinuationImpl resumeWith) {
        super(resumeWith);

        this.owner = owner1;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        input = result;
        label |= Integer.MIN_VALUE;

        return owner.process(null, this);
    }
}
