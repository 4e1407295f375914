/*
 * Runs one action and then disposes its Worker. It records the running thread so that dispose can
 * tell whether it was called from inside the action. isDisposed reports the worker's state.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

import schedulers.ThreadWorker;

public final class ScheduledRunnable implements Disposable, Runnable {
    public final Runnable action;
    public Thread runThread;
    public final Worker worker;

    public ScheduledRunnable(Runnable runnable, Worker worker) {
        this.action = runnable;
        this.worker = worker;
    }

    @Override // io.reactivex.disposables.Disposable
    public final void dispose() {
        // Disposing from the running thread shuts a thread worker down instead of interrupting it.
        if (this.runThread == Thread.currentThread()) {
            Worker worker = this.worker;
            if (worker instanceof ThreadWorker) {
                ThreadWorker executor = (ThreadWorker) worker;
                // A thread worker already marked disposed is left alone, and shutdown is not
                // called again.
                if (!executor.disposed) {
                    executor.disposed = true;
                    executor.executorService.shutdown();
                    return;
                }
                return;
            }
        }
        this.worker.dispose();
    }

    @Override // io.reactivex.disposables.Disposable
    public final boolean isDisposed() {
        return this.worker.isDisposed();
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.runThread = Thread.currentThread();
        try {
            this.action.run();
        } finally {
            dispose();
            // runThread is cleared only after dispose, so the dispose in finally still sees the
            // current thread and takes the thread-worker path.
            this.runThread = null;
        }
    }
}
