package app.evsator;

import serialization2.zzc;

public final class StatSerializerHolder {

    public final zzc serializer() {
        // Returns StatSerializer.INSTANCE; Stats exposes this holder as its Companion.
        return StatSerializer.INSTANCE;
    }
}
