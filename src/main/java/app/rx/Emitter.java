/*
 * Push interface for values, errors and completion; subscribe takes a CancelAction.
 */
package app.rx;

import cancellation.CancelAction;

public interface Emitter {
    void onComplete();

    void onError(Throwable th);

    void onNext(Object obj);

    void subscribe(CancelAction cancelAction);
}
