/*
 * Builds a new interceptor on each get call, with the type picked by the id fixed at construction.
 * Id 0 casts the delegate's value to SessionIdHolder and wraps it in a SessionIdInterceptor. Any
 * other id casts it to SessionId and wraps it in a RequestIdInterceptor.
 */
package app.provider;

import identity.SessionIdHolder;
import inject.Provider;
import inject.Supplier;
import interceptor.RequestIdInterceptor;
import session.SessionId;

/**
 * Creates one of several dependencies, chosen by id, from the value of the delegate provider.
 */
public final class DelegatingProvider implements Supplier {

    public final int id;

    public final Provider delegate;

    public DelegatingProvider(Provider delegate, int id) {
        this.id = id;
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        switch (id) {
            case 0:
                {
                    // If the delegate's value has another type, this cast throws
                    // ClassCastException.
                    SessionIdHolder holder = (SessionIdHolder) delegate.get();
                    return new SessionIdInterceptor(holder);
                }
            default:
                {
                    SessionId sessionId = (SessionId) delegate.get();
                    return new RequestIdInterceptor(sessionId);
                }
        }
    }

}
