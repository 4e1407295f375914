/*
 * Single operator whose subscribe path depends on kind. Kind 0 subscribes upstream through a
 * DelegatingObserver with a CallbackDispatcher. Kind 1 uses SingleRunnableObserver to deliver
 * results on a TaskScheduler. Any other kind runs the upstream subscription itself on a Scheduler
 * through SubscribeOnObserver. The argument field holds the dispatcher or scheduler, so its type
 * must match the kind.
 */
package app.rx.single;

import app.messaging.CallbackDispatcher;
import app.rx.SuccessObserver;

import io.reactivex.internal.disposables.DisposableHelper;
import disposables.SequentialDisposable;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import observers.DelegatingObserver;

public final class SingleWrapper extends Single {
    public final int kind;
    public final Object argument;
    public final Single upstream;

    public SingleWrapper(Single single, Object obj, int i) {
        this.kind = i;
        this.upstream = single;
        this.argument = obj;
    }

    @Override // io.reactivex.Single
    public final void subscribeActual(SuccessObserver observer) {
        switch (this.kind) {
            case 0:
                Single single = this.upstream;
                DelegatingObserver delegatingObserver = new DelegatingObserver(1, observer, (CallbackDispatcher) this.argument);
                single.subscribe(delegatingObserver);
                return;
            case 1:
                SingleRunnableObserver singleRunnableObserver = new SingleRunnableObserver(observer, (schedulers.TaskScheduler) this.argument);
                this.upstream.subscribe(singleRunnableObserver);
                return;
            default:
                SubscribeOnObserver subscribeOnObserver = new SubscribeOnObserver(observer, this.upstream);
                // The downstream gets the SubscribeOnObserver before the task is scheduled, so it
                // can dispose before the subscription runs on the scheduler thread.
                observer.onSubscribe(subscribeOnObserver);
                Disposable scheduled = ((Scheduler) this.argument).scheduleDirect(subscribeOnObserver);
                SequentialDisposable sequentialDisposable = subscribeOnObserver.upstreamDisposable;
                // Keeping the scheduled task in upstreamDisposable lets
                // SubscribeOnObserver.dispose cancel it if the subscription has not run yet.
                DisposableHelper.replace(sequentialDisposable, scheduled);
                return;
        }
    }
}
