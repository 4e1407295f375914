package app.evsator;

import serialization2.zzc;

public final class BillingSerializerHolder {

    public final zzc serializer() {
        // Returns BillingSerializer.INSTANCE; Durations exposes this holder as its Companion.
        return BillingSerializer.INSTANCE;
    }
}
