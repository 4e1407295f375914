package app.imagecache;

import continuations.SuspendStep;

import sync.CacheMutex;

/** Suspended state of {@link CacheLoader#load}. */
public final class LoadContinuation extends SuspendStep {
    public CacheMutex mutex;
    public Object value;
    public Object result;
    public int label;
    public final CacheLoader owner;

    public LoadContinuation(final CacheLoader owner, final SuspendStep completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(final Object outcome) {
        result = outcome;
        // Sets the top bit of label, leaving the lower bits unchanged, before re-entering load.
        label |= Integer.MIN_VALUE;
        return owner.load(this);
    }
}
