/*
 * Observer for a single success value or an error, after subscription.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface SuccessObserver {
    void onError(Throwable th);

    void onSubscribe(Disposable disposable);

    void onSuccess(Object obj);
}
