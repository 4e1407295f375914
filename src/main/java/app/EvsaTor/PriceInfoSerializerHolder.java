package app.evsator;

import serialization2.zzc;

public final class PriceInfoSerializerHolder {

    public final zzc serializer() {
        // Returns ProgressSerializer6.INSTANCE; PriceInfo exposes this holder as its Companion.
        return ProgressSerializer6.INSTANCE;
    }
}
