/*
 * Payment session built from a CoreComponent. The constructor reads a session config and a
 * redirection config holder from the component's providers. getPaymentState then reads the state
 * from that holder on each call, so it reflects later changes to the holder.
 */
package app.pay.core;

import di.CoreComponent;
import state.PaymentState;

public final class PaymentSessionImpl implements PaymentSession {
  public final CoreComponent dependencies;
  public final SessionConfig repository;
  public final RedirectionConfigHolder stateStore;

  public PaymentSessionImpl(CoreComponent dependencies) {
    super();
    this.dependencies = dependencies;
    // Each provider is queried once, here; later reads use the instances kept in the fields.
    this.repository = (SessionConfig) dependencies.sessionConfigProvider.get();
    this.stateStore = (RedirectionConfigHolder) dependencies.redirectionConfigProvider.get();
  }

  public final PaymentState getPaymentState() {
    PaymentState config = this.stateStore.paymentState;
    return config;
  }

}
