/*
 * One Single class whose subscribe behaviour depends on kind. Kind 0 runs a ValueConsumer against
 * a create-style emitter. Kind 1 asks a supplier for the source to subscribe. Kind 2 signals an
 * error read from a JustValue. Kind 3 runs a producer block and emits its result. Any other kind
 * emits the stored target as its success value. Caught throwables pass through
 * Exceptions.throwIfFatal before they are delivered, so fatal errors are rethrown.
 */
package app.rx.single;

import app.rx.SuccessObserver;
import app.rx.ValueConsumer;

import callables.CallableHolder;

import io.reactivex.plugins.RxJavaPlugins;

import disposables.EmptyDisposable;

import functions.JustValue;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import lambdas.Producer;

import references.ValueDisposable;

import suppliers.SourceSupplier;

import io.reactivex.exceptions.Exceptions;

public final class MultiKindSingle extends Single {
    public final int kind;
    public final Object target;

    public MultiKindSingle(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // io.reactivex.Single
    public final void subscribeActual(SuccessObserver observer) {
        switch (this.kind) {
            case 0:
                CreateEmitter emitter = new CreateEmitter(observer);
                // The emitter goes to the observer first, so the observer can dispose it while the
                // consumer is still running.
                observer.onSubscribe(emitter);
                try {
                    ((ValueConsumer) this.target).accept(emitter);
                    return;
                } catch (Throwable th) {
                    Exceptions.throwIfFatal(th);
                    // If the emitter can no longer deliver the error because it was disposed or
                    // already terminated, the error goes to RxJavaPlugins instead of being
                    // dropped.
                    if (emitter.tryOnError(th)) {
                        return;
                    }
                    RxJavaPlugins.onError(th);
                    return;
                }
            case 1:
                SingleSource singleSource;
                try {
                    Object call = ((SourceSupplier) this.target).call();
                    // A null source becomes a NullPointerException here, and the catch below
                    // reports that exception to the observer.
                    ObjectHelper.requireNonNull(call, "The singleSupplier returned a null SingleSource");
                    singleSource = (SingleSource) call;
                } catch (Throwable th2) {
                    Exceptions.throwIfFatal(th2);
                    // On this failure path the observer has not been subscribed yet, so an empty
                    // disposable is sent before onError to keep the onSubscribe-first order.
                    observer.onSubscribe(EmptyDisposable.INSTANCE);
                    observer.onError(th2);
                    return;
                }
                // On success the observer is handed straight to the returned source, which is then
                // responsible for calling onSubscribe.
                singleSource.subscribe(observer);
                return;
            case 2:
                Throwable th3;
                try {
                    Object obj = ((JustValue) this.target).value;
                    ObjectHelper.requireNonNull(obj, "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
                    th3 = (Throwable) obj;
                } catch (Throwable th4) {
                    // If reading or null-checking the stored value throws, that exception itself
                    // becomes the error sent to the observer.
                    th3 = th4;
                    Exceptions.throwIfFatal(th3);
                }
                observer.onSubscribe(EmptyDisposable.INSTANCE);
                observer.onError(th3);
                return;
            case 3:
                // Disposal is checked before the block runs, after it throws and after it returns,
                // so a disposed subscriber gets no terminal signal.
                ValueDisposable disposable = new ValueDisposable(1, io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE);
                observer.onSubscribe(disposable);
                if (disposable.isDisposed()) {
                    return;
                }
                Object invoke;
                try {
                    // The CallableHolder's block is cast to Producer and invoked on the
                    // subscribing thread.
                    invoke = ((Producer) ((CallableHolder) this.target).block).invoke();
                } catch (Throwable th5) {
                    Exceptions.throwIfFatal(th5);
                    if (disposable.isDisposed()) {
                        // An error that arrives after disposal goes to RxJavaPlugins, so it is
                        // reported rather than lost.
                        RxJavaPlugins.onError(th5);
                        return;
                    } else {
                        observer.onError(th5);
                        return;
                    }
                }
                if (disposable.isDisposed()) {
                    return;
                }
                observer.onSuccess(invoke);
                return;
            default:
                // Just-style case: the target object itself is emitted immediately as the success
                // value.
                observer.onSubscribe(EmptyDisposable.INSTANCE);
                observer.onSuccess(this.target);
                return;
        }
    }
}
