/*
 * Base scheduler worker whose subclasses implement scheduleDelayed; schedule and
 * schedulePeriodically are built on it. schedulePeriodically drives a PeriodicTask that
 * reschedules itself after each run.
 */
package app.rx;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import disposables.DisposableRefs;
import disposables.NoOpDisposable;
import disposables.ReplaceableDisposable;

import java.util.concurrent.TimeUnit;

public abstract class Worker implements Disposable {
    public Disposable schedule(Runnable runnable) {
        return scheduleDelayed(runnable, 0L, TimeUnit.NANOSECONDS);
    }

    public abstract Disposable scheduleDelayed(Runnable runnable, long j, TimeUnit timeUnit);

    public final Disposable schedulePeriodically(
            Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        ReplaceableDisposable first = new ReplaceableDisposable();
        // Two handles are used. first receives the initial scheduling result, while the returned
        // outer handle wraps first, and PeriodicTask later replaces its content with each new
        // schedule.
        ReplaceableDisposable sequentialDisposable = new ReplaceableDisposable(first);
        long periodNanos = timeUnit.toNanos(period);
        long now = Scheduler.zza(TimeUnit.NANOSECONDS);
        long firstRunTime = timeUnit.toNanos(initialDelay) + now;
        PeriodicTask periodicTask =
                new PeriodicTask(this, firstRunTime, runnable, now, sequentialDisposable, periodNanos);
        Disposable schedule = scheduleDelayed(periodicTask, initialDelay, timeUnit);
        // When scheduling yields NoOpDisposable, that result is returned directly and the wrapper
        // handles are dropped.
        if (schedule == NoOpDisposable.INSTANCE) {
            return schedule;
        }
        DisposableRefs.replace(first, schedule);
        return sequentialDisposable;
    }
}
