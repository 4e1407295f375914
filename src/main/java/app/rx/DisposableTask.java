/*
 * A cancellable Runnable with two modes chosen by constructor. Kind 0 runs a task on a Worker and
 * skips it once disposed; kind 1 runs a task posted to an Android Handler. Disposing kind 0 also
 * disposes the worker, while disposing kind 1 removes this runnable's pending callbacks from the
 * handler before setting the flag.
 */
package app.rx;

import android.os.Handler;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.Exceptions;
import exceptions.ExceptionWrapping;
import support.ErrorReporter;

public final class DisposableTask implements Disposable, Runnable {
    public final int kind;
    public final Runnable task;
    public final Object target;
    /**
     * The flag is volatile so that a dispose on one thread is seen by run on another.
     */
    public volatile boolean disposed;

    public DisposableTask(Handler handler, Runnable runnable) {
        this.kind = 1;
        this.target = handler;
        this.task = runnable;
    }

    public DisposableTask(Runnable runnable, Worker worker) {
        this.kind = 0;
        this.task = runnable;
        this.target = worker;
    }

    @Override // io.reactivex.disposables.Disposable
    public final void dispose() {
        switch (this.kind) {
            case 0:
                this.disposed = true;
                ((Worker) this.target).dispose();
                break;
            default:
                ((Handler) this.target).removeCallbacks(this);
                this.disposed = true;
                break;
        }
    }

    @Override // io.reactivex.disposables.Disposable
    public final boolean isDisposed() {
        switch (this.kind) {
            case 0:
                return this.disposed;
            default:
                return this.disposed;
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                if (this.disposed) {
                    return;
                }
                try {
                    this.task.run();
                    return;
                } catch (Throwable th) {
                    // throwIfFatal rethrows fatal errors before the worker is touched. Any other
                    // failure disposes the worker and is rethrown through wrapOrThrow.
                    Exceptions.throwIfFatal(th);
                    ((Worker) this.target).dispose();
                    throw ExceptionWrapping.wrapOrThrow(th);
                }
            default:
                try {
                    this.task.run();
                    return;
                } catch (Throwable th) {
                    // In handler mode, failures go to ErrorReporter and run returns instead of
                    // rethrowing.
                    ErrorReporter.report(th);
                    return;
                }
        }
    }
}
