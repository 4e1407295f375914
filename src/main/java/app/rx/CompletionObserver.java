/*
 * Receives subscription, completion and error signals; it declares no value callback.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface CompletionObserver {
    void onComplete();

    void onError(Throwable th);

    void onSubscribe(Disposable disposable);
}
