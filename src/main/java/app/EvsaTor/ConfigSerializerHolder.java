package app.evsator;

import serialization2.zzc;

public final class ConfigSerializerHolder {

    public final zzc serializer() {
        // Returns ConfigSerializer.INSTANCE; Config2 exposes this holder as its Companion.
        return ConfigSerializer.INSTANCE;
    }
}
