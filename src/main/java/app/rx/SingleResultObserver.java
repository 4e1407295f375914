/*
 * Observer with success, completion and error callbacks plus a subscription handle.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface SingleResultObserver {
    void onComplete();

    void onError(Throwable th);

    void onSubscribe(Disposable disposable);

    void onSuccess(Object obj);
}
