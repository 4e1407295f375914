/*
 * Observer that is also the task used to subscribe to a Single on a scheduler thread. run
 * subscribes the source with this object, and success or error passes straight to the downstream.
 * The object's own reference holds the live upstream disposable, while upstreamDisposable holds
 * the scheduled task, so disposal can cover both.
 */
package app.rx.single;

import app.rx.SuccessObserver;

import io.reactivex.internal.disposables.DisposableHelper;
import disposables.SequentialDisposable;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnObserver extends AtomicReference implements SuccessObserver, Disposable, Runnable {
    public final SuccessObserver downstream;
    public final Single source;
    public final SequentialDisposable upstreamDisposable;

    public SubscribeOnObserver(SuccessObserver downstream, Single source) {
        this.downstream = downstream;
        this.source = source;
        this.upstreamDisposable = new SequentialDisposable();
    }

    @Override // io.reactivex.disposables.Disposable
    public final void dispose() {
        // Both references are disposed: the first stops an active upstream, and the second cancels
        // the scheduled subscription if it has not started.
        DisposableHelper.dispose(this);
        SequentialDisposable sequentialDisposable = this.upstreamDisposable;
        DisposableHelper.dispose(sequentialDisposable);
    }

    @Override // io.reactivex.disposables.Disposable
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable) get());
    }

    @Override // app.rx.SuccessObserver
    public final void onError(Throwable th) {
        this.downstream.onError(th);
    }

    @Override // app.rx.SuccessObserver
    public final void onSubscribe(Disposable disposable) {
        // setOnce keeps the first upstream disposable. If dispose has already run, the incoming
        // disposable is disposed immediately, which ends a subscription that starts late.
        DisposableHelper.setOnce(this, disposable);
    }

    @Override // app.rx.SuccessObserver
    public final void onSuccess(Object obj) {
        this.downstream.onSuccess(obj);
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The source is subscribed on whichever thread the scheduler runs this task.
        this.source.subscribe(this);
    }
}
