/*
 * Observer that moves a Single's terminal signal onto a TaskScheduler. onSuccess or onError stores
 * the outcome and schedules this object, and run then forwards the stored outcome to the
 * downstream. Its AtomicReference first holds the upstream disposable and later the scheduled
 * task, so a single dispose covers whichever is current.
 */
package app.rx.single;

import app.rx.SuccessObserver;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

import schedulers.TaskScheduler;

public final class SingleRunnableObserver extends AtomicReference implements SuccessObserver, Disposable, Runnable {
    public final SuccessObserver downstream;
    public Throwable error;
    public final TaskScheduler scheduler;
    public Object value;

    public SingleRunnableObserver(SuccessObserver singleObserver, TaskScheduler taskScheduler) {
        this.downstream = singleObserver;
        this.scheduler = taskScheduler;
    }

    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    public final boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable) get());
    }

    public final void onError(Throwable th) {
        this.error = th;
        // The upstream has already finished, so its disposable is swapped for the scheduled task;
        // disposing later then cancels the pending delivery.
        DisposableHelper.replace(this, this.scheduler.scheduleDirect(this));
    }

    public final void onSubscribe(Disposable disposable) {
        // setOnce accepts only the first disposable. If this was already disposed, the incoming
        // one is disposed at once, and the downstream is subscribed only when setOnce succeeds.
        if (DisposableHelper.setOnce(this, disposable)) {
            this.downstream.onSubscribe(this);
        }
    }

    public final void onSuccess(Object obj) {
        this.value = obj;
        DisposableHelper.replace(this, this.scheduler.scheduleDirect(this));
    }

    public final void run() {
        // A non-null error takes precedence over the value. This relies on onError storing the
        // error before it schedules the task.
        Throwable th = this.error;
        SuccessObserver singleObserver = this.downstream;
        if (th != null) {
            singleObserver.onError(th);
        } else {
            singleObserver.onSuccess(this.value);
        }
    }
}
