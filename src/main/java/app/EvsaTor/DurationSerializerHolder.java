package app.evsator;

import serialization2.zzc;

public final class DurationSerializerHolder {

    public final zzc serializer() {
        // Returns DurationSerializer.INSTANCE; Duration exposes this holder as its Companion.
        return DurationSerializer.INSTANCE;
    }
}
