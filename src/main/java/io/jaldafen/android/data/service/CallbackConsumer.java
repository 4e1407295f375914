/*
 * Dispatches each value an RxJava Consumer receives by an action code fixed at construction: 0
 * goes to CarrotService.PushSubscription.onSuccess as a PushSubResponse, 1 goes to its onError,
 * and any other code goes to CarrotService.ErrorHandler.onError.
 */
package io.jaldafen.android.data.service;

import io.jaldafen.android.lib.network.responses.PushSubResponse;
import io.reactivex.functions.Consumer;

/**
 * Forwards the consumed value to the callback selected by {@code action}.
 */
@SuppressWarnings({"rawtypes"})
public final class CallbackConsumer implements Consumer {
  public final int action;

  public CallbackConsumer(int action) {
    this.action = action;
  }

  @Override
  public final void accept(Object value) {
    // If the value's type does not match the action, the cast throws ClassCastException; for
    // example, a Throwable arriving under action 0.
    switch (action) {
      case 0:
        CarrotService.PushSubscription.onSuccess((PushSubResponse) value);
        return;
      case 1:
        CarrotService.PushSubscription.onError((Throwable) value);
        return;
      default:
        CarrotService.ErrorHandler.onError((Throwable) value);
        return;
    }
  }
}
