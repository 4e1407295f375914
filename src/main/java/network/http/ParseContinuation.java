/*
 * Carries the suspended state of ResponseProcessor.parse for one owner. On resume, it saves the
 * result and sets the top bit of label. It then calls owner.parse again with itself, so parsing
 * carries on from the stored label.
 */
package network.http;

public final class ParseContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public final ResponseProcessor owner;

    public Object result;

    public int label;

    public ParseContinuation(ResponseProcessor owner1, kotlin.coroutines.jvm.internal.ContinuationImpl resumeWith) {
        super(resumeWith);

        owner = owner1;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;

        return owner.parse(null, this);
    }
}
