/*
 * Runs a task repeatedly on a Worker at a fixed rate. After each run it works out the next due
 * time as startTime plus count periods and reschedules itself. The new handle is swapped into the
 * shared ReplaceableDisposable, so disposing that handle stops the chain.
 */
package app.rx;

import io.reactivex.Scheduler;

import disposables.DisposableRefs;
import disposables.ReplaceableDisposable;

import java.util.concurrent.TimeUnit;

public final class PeriodicTask implements Runnable {
    public long count;
    public final ReplaceableDisposable disposable;
    public long lastTime;
    public final long periodNanos;
    public long startTime;
    public final Runnable task;
    public final Worker worker;

    public PeriodicTask(Worker worker, long startTime, Runnable task, long lastTime, ReplaceableDisposable sequentialDisposable, long periodNanos) {
        this.worker = worker;
        this.task = task;
        this.disposable = sequentialDisposable;
        this.periodNanos = periodNanos;
        this.lastTime = lastTime;
        this.startTime = startTime;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.task.run();
        ReplaceableDisposable sequentialDisposable = this.disposable;
        // If the handle was disposed, even during the task's own run, the chain ends here without
        // rescheduling.
        if (sequentialDisposable.isDisposed()) {
            return;
        }
        TimeUnit timeUnit = TimeUnit.NANOSECONDS;
        Worker worker = this.worker;
        long now = Scheduler.zza(timeUnit);
        long driftTolerance = Scheduler.zzb;
        long lastTime = this.lastTime;
        long period = this.periodNanos;
        long nextTime;
        // Keep the fixed-rate schedule unless the clock moved beyond the drift tolerance.
        if (now + driftTolerance >= lastTime && now < lastTime + period + driftTolerance) {
            long startTime = this.startTime;
            nextTime = (++this.count) * period + startTime;
        } else {
            nextTime = now + period;
            // Rebases the schedule on now. Example: with period 10, now 100 and count becoming 3,
            // nextTime is 110 and startTime is 110 minus 30, which is 80. Later runs then fall at
            // 120 and 130.
            this.startTime = nextTime - period * (++this.count);
        }
        this.lastTime = now;
        DisposableRefs.replace(sequentialDisposable, worker.scheduleDelayed(this, nextTime - now, timeUnit));
    }
}
