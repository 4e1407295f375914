/*
 * Returns the same BillingSerializer instance on every call; Durations keeps one as Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class BillingSerializerHolder {

    public final KSerializer serializer() {
        return BillingSerializer.INSTANCE;
    }
}
