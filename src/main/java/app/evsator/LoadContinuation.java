/*
 * Continuation object for the suspending DictionaryRepository.syncPhrases call; when resumed, it
 * records the outcome in result and calls syncPhrases again with itself so that call can carry on.
 */
package app.evsator;

import app.EvsaTor.DictionaryRepository;

import kotlin.jvm.functions.Function1;

public final class LoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Function1 callback;
    public kotlinx.coroutines.sync.Mutex flow;
    public Object result;
    public int state;
    public final DictionaryRepository repository;

    public LoadContinuation(DictionaryRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of state marks this re-entry as a resumption.
        this.state |= Integer.MIN_VALUE;
        return DictionaryRepository.syncPhrases(this.repository, null, this);
    }
}
