/*
 * Holds the saved mutex, value and step label of a suspended CacheLoader.load so it can resume
 * with the step's outcome.
 */
package app.imagecache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import sync.CacheMutex;

/** Suspended state of {@link CacheLoader#load}. */
public final class LoadContinuation extends ContinuationImpl {
    public CacheMutex mutex;
    public Object value;
    public Object result;
    public int label;
    public final CacheLoader owner;

    public LoadContinuation(final CacheLoader owner, final ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(final Object outcome) {
        result = outcome;
        // Sets the sign bit of label before re-entering load with this object as its state.
        label |= Integer.MIN_VALUE;
        return owner.load(this);
    }
}
