package app.evsator;

import serialization2.zzc;

public final class ShowNameSerializerHolder {

    /**
     * Returns InfoSerializer.INSTANCE; ShowName exposes this holder as its Companion.
     */
    public final zzc serializer() {
        return InfoSerializer.INSTANCE;
    }
}
