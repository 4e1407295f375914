/*
 * Produces one of four values on each get call, chosen by id and built from the delegate's current
 * value. Id 0 gives a ClientVersionInterceptor over a Context, and id 1 gives a
 * RequestSigningInterceptor over a SessionId. Id 2 gives the Context's package name, and any other
 * id gives an EventDatabaseHelper. The delegate is read again on every call, so every id except 2
 * returns a newly constructed object each time.
 */
package app.provider;

import android.content.Context;

import factory.Factory;
import inject.Supplier;
import provision.InstanceProvider;
import session.RequestSigningInterceptor;
import session.SessionId;
import storage.EventDatabaseHelper;

/**
 * Creates one of several dependencies, chosen by id, from the value of the delegate provider.
 */
public final class ServiceProvider implements Supplier, Factory {

    public final int id;

    public final InstanceProvider delegate;

    public ServiceProvider(InstanceProvider delegate, int id) {
        this.id = id;
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        switch (id) {
            case 0:
                {
                    Context context = (Context) delegate.get();
                    return new ClientVersionInterceptor(context);
                }
            case 1:
                {
                    SessionId sessionId = (SessionId) delegate.get();
                    return new RequestSigningInterceptor(sessionId);
                }
            case 2:
                {
                    String packageName = ((Context) delegate.get()).getPackageName();
                    // A null package name throws NullPointerException instead of being returned,
                    // so id 2 never hands null to its caller.
                    if (packageName == null) {
                        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                    }
                    return packageName;
                }
            default:
                {
                    Context context = (Context) delegate.get();
                    int intValue = Integer.valueOf(EventDatabaseHelper.DATABASE_VERSION);
                    // The database always opens under this fixed name, with the version taken from
                    // EventDatabaseHelper.DATABASE_VERSION.
                    return new EventDatabaseHelper(context, "com.google.android.datatransport.events", intValue);
                }
        }
    }

}
