/*
 * Single that subscribes to a source through a ResultWrapper. The wrapper receives this operator,
 * so it can read the delay, time unit and scheduler stored here, along with a SequentialDisposable
 * and the downstream observer.
 */
package app.rx.single;

import app.rx.SuccessObserver;

import disposables.SequentialDisposable;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import results.ResultWrapper;

public final class DelayedSingle extends Single {
    public final long delay;
    public final Scheduler scheduler;
    public final Single source;
    public final TimeUnit unit;

    public DelayedSingle(Single single, long j, TimeUnit timeUnit, Scheduler scheduler) {
        this.source = single;
        this.delay = j;
        this.unit = timeUnit;
        this.scheduler = scheduler;
    }

    @Override // io.reactivex.Single
    public final void subscribeActual(SuccessObserver observer) {
        // The observer gets the SequentialDisposable before the source is subscribed, so it can
        // dispose before any upstream disposable has been set into it.
        SequentialDisposable sequentialDisposable = new SequentialDisposable();
        observer.onSubscribe(sequentialDisposable);
        this.source.subscribe(new ResultWrapper(this, sequentialDisposable, observer, 1));
    }
}
